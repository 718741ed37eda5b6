/*
 * Turns API responses into UI actions by comparing the status code as a string. A "200" login
 * response saves the user data, picks menu 2 for user type PERSONAL and menu 1 otherwise, may
 * start a data fetch, and shows the tutorial; other statuses show toasts. Password change results
 * show toasts, and password reset results show the dialog built by showWelcomeMessage.
 */
package com.app.jw.utils;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Typeface;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.app.jw.asynctasks.AsyncGetJsonArray;
import com.app.jw.constants.URLS;
import com.app.jw.fragments.MenuFragment;
import com.app.jw.madrid.Home;
import com.app.jw.model.ApiResponse;
import com.dorlaria.madrido2.R;

public class ProcessApiResponse {
	
	static String tag = "UpdateSlidingMenu";
	
	public static void updateSlidingMenu(FragmentActivity ctx, MenuFragment menuFragment, ApiResponse apiResponse){
		if(apiResponse.getStatus().equals("200")){
			try {
				InputMethodManager imm = (InputMethodManager) ctx.getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);
				// A missing user object or user_type field throws and lands in the catch, which
				// shows the generic error toast.
				String user_type = apiResponse.getJson().get("user").getAsJsonObject().get("user_type").getAsString();
				// The fetch for the user type starts only when saveUserData reports that an update
				// is needed.
				boolean needUpdate = HandleSharePref.saveUserData(ctx, apiResponse.getJson());
				// Compared case-insensitively; any other user type takes the menu 1 branch.
				if(user_type.equalsIgnoreCase("PERSONAL")){
					((Home) ctx).SLIDING_MENU = 2;
					menuFragment.init(2);
					if(needUpdate){
						AsyncGetJsonArray getJson = new AsyncGetJsonArray(ctx, URLS.NOTAS_URL, R.string.loading, 18, 0);
						getJson.execute();
					}
				}else{
					((Home) ctx).SLIDING_MENU = 1;
					menuFragment.init(1);
					if(needUpdate){
						AsyncGetJsonArray getJson = new AsyncGetJsonArray(ctx, URLS.PUNTOS_BY_USER_URL, R.string.loading, 20, 0);
						getJson.execute();
					}
				}
				// The pager is hidden before the tutorial is shown.
				ctx.findViewById(R.id.fragments_pager).setVisibility(View.GONE);
				HandleFragments.showTuto(ctx, menuFragment);
			} catch (Exception e) {
				e.printStackTrace();
				Toast.makeText(ctx, R.string.error_loading_data, Toast.LENGTH_LONG).show();
			}
		}else{
			// 401 and 404 both mean wrong credentials; any other status gets the generic error
			// toast.
			if(apiResponse.getStatus().equals("401")||apiResponse.getStatus().equals("404")){
				Toast.makeText(ctx, R.string.wrong_user_or_password, Toast.LENGTH_LONG).show();
			}else{
				Toast.makeText(ctx, R.string.error_loading_data, Toast.LENGTH_LONG).show();
			}
		}
	}

	public static void changePassword(FragmentActivity fragmentActivity,ApiResponse apiResponse) {
		// Every non-200 status is reported as a wrong password.
		if(apiResponse.getStatus().equals("200")){
			Toast.makeText(fragmentActivity, R.string.password_changed, Toast.LENGTH_LONG).show();
		}else{
			Toast.makeText(fragmentActivity, R.string.wrong_password, Toast.LENGTH_LONG).show();	
		}
		
	}

	public static void resetPassword(FragmentActivity fragmentActivity,ApiResponse apiResponse) {
		// Both outcomes reuse the welcome dialog layout with a different message.
		if(apiResponse.getStatus().equals("200")){
			showWelcomeMessage(fragmentActivity,R.string.reset_password);
		}else{
			showWelcomeMessage(fragmentActivity,R.string.error_reseting_password);
		}		
	}
	
	/**
	 * Builds a title-less dialog with the Lobster asset font, loaded again on each call; the OK
	 * button only dismisses it.
	 */
	public static void showWelcomeMessage(final FragmentActivity ctx,int textID) {
		final Dialog dialog = new Dialog(ctx);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.dialog_welcome);
		TextView welcomeText = (TextView) dialog.findViewById(R.id.txt_view_welcome);
		Typeface face = Typeface.createFromAsset(ctx.getAssets(), "fonts/Lobster.ttf");
		welcomeText.setTypeface(face);
		welcomeText.setText(textID);
		Button dialogButton = (Button) dialog.findViewById(R.id.btn_ok);
		// if button is clicked, close the custom dialog
		dialogButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.show();

	}
}
