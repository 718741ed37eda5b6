/*
 * Toggles a sliding menu fragment in the Home activity and runs a click-through tutorial overlay
 * beside it. showAndHide either shows the menu with a slide animation, reveals the fragment pager,
 * dims the content and starts the tutorial, or hands off to hideThemAll, which hides the menu and
 * pager and restores full opacity. Tutorial progress lives in the static pos_tuto, and each step
 * writes a menu position into MadApplication's static fields so the menu adapter redraws with that
 * highlight. Views and the menu fragment are dereferenced without null checks, so the activity's
 * layout must contain them.
 */
package com.app.jw.utils;

import android.graphics.Typeface;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.jw.application.MadApplication;
import com.app.jw.constants.STRINGS;
import com.app.jw.fragments.MenuFragment;
import com.app.jw.madrid.Home;
import com.dorlaria.madrido2.R;

public class HandleFragments {

	/**
	 * Index of the next tutorial string; shared by showTuto and tutoSetText, so only one tutorial
	 * sequence can advance at a time.
	 */
	static int pos_tuto;
	
	public static void hideThemAll(FragmentActivity activity, boolean anim) {

		if (activity instanceof Home) {

			FragmentManager fm = activity.getSupportFragmentManager();

			final MenuFragment menu = (MenuFragment) fm
					.findFragmentById(R.id.sliding_menu_fragment);
			ViewPager fragmentPager = (ViewPager) activity.findViewById(R.id.fragments_pager);
		
			
			/** hide menu */
			if (!anim) {
				fm.beginTransaction().hide(menu).commit();
				 
			} else {

				RelativeLayout contentLayout = (RelativeLayout) activity
						.findViewById(R.id.layout_content);
				FragmentTransaction ft = activity.getSupportFragmentManager()
						.beginTransaction();
				ft.setCustomAnimations(R.anim.pull_in_from_left,
						R.anim.pull_out_to_left);
				ft.hide(menu);
				ft.setCustomAnimations(R.anim.appear, R.anim.disappear);
				ft.commit();
				setAlpha(contentLayout, 1.0f);
				

			}
			
			fragmentPager.setVisibility(View.GONE);
		}
	}
	
	
	
	public static void showAndHide(FragmentActivity activity, MenuFragment menu){
		
		RelativeLayout contentLayout = (RelativeLayout) activity
				.findViewById(R.id.layout_content);
		final MenuFragment mMenu = (MenuFragment) activity.getSupportFragmentManager().findFragmentById(
				R.id.sliding_menu_fragment);
		ViewPager fragmentPager = (ViewPager) activity.findViewById(R.id.fragments_pager);

		
		if (mMenu.isHidden()) {
			// Show Menu
			FragmentTransaction ft = activity.getSupportFragmentManager().beginTransaction();
			ft.setCustomAnimations(R.anim.pull_in_from_left,
					R.anim.pull_out_to_left);
			ft.show(mMenu);
			ft.commit();
			
			fragmentPager.setVisibility(View.VISIBLE);
			// Jumps to the first page without a smooth scroll.
			fragmentPager.setCurrentItem(0, false);
			// Dims the content behind the open menu to 10% opacity.
			setAlpha(contentLayout,0.10f);
		
			showTuto(activity, menu);
		} else {

			// Hide Menu
			hideThemAll(activity, true);
			setAlpha(contentLayout, 1.0f);
		}
	}
	
	public static void showTuto(final FragmentActivity activity, final MenuFragment menu){
	
		final TextView text_tuto = (TextView) activity.findViewById(R.id.textView_tuto);
		final RelativeLayout layout_tuto = (RelativeLayout) activity.findViewById(R.id.tuto_layout);
		
		layout_tuto.setVisibility(View.VISIBLE);
		MadApplication.menuGroupSelected = 0;
		MadApplication.menuItemSelected = 0;
		
		final int arr [];
				
  		arr = STRINGS.tutos_users;
    		
  		menu.adapter.notifyDataSetChanged();
    		
  	    	
    		Typeface face = Typeface.createFromAsset(activity.getAssets(), "fonts/Lobster.ttf");
      
    		text_tuto.setTypeface(face);
    		
    		// Starts at index 2, so arr[2] is shown and pos_tuto becomes 3; with five strings,
    		// clicks then show indices 3 and 4, and the third click hides the overlay.
    		pos_tuto = 2;
   		text_tuto.setText(arr[pos_tuto++]);
    	
   		layout_tuto.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				
				tutoSetText(text_tuto, arr, layout_tuto, menu, false);
				
			}
		});
    		    		
	}
	
	/**
	 * Each call advances one step: the current index is recorded as the selection before it is
	 * shown and incremented, and once past the end the selection becomes -1 and the overlay is
	 * hidden.
	 */
	public static void tutoSetText(TextView text_tuto, int[] arr, RelativeLayout layout_tuto,
			MenuFragment menu, boolean user_log_in){
				
		if(pos_tuto < arr.length){
			updateAdapter(menu, user_log_in, pos_tuto);
			text_tuto.setText(arr[pos_tuto++]);
		}
		else {
			
			updateAdapter(menu, user_log_in, -1);

			layout_tuto.setVisibility(View.GONE);
			
		}
	}
	
	private static void updateAdapter(MenuFragment menu, boolean user_log_in, int pos) {
		// Only this branch refreshes the adapter; the other branch just stores the group index.
		if(user_log_in == false){
		MadApplication.menuItemSelected = pos;
		menu.adapter.notifyDataSetChanged();
			
		}else{
			MadApplication.menuGroupSelected = pos;
		}
	}
	
	public static void setAlpha(View view , float alpha){

		// A zero-length animation from alpha to alpha, kept by fillAfter, holds the view at that
		// opacity until another animation replaces it.
		AlphaAnimation anim = new AlphaAnimation(alpha, alpha);
        anim.setDuration(0);
        anim.setFillAfter(true);
        view.startAnimation(anim);
	}
	
	public static boolean isMenuVisible(FragmentActivity activity){
		MenuFragment mMenu = (MenuFragment) activity.getSupportFragmentManager().findFragmentById(
				R.id.sliding_menu_fragment);
		return (!mMenu.isHidden());
	
	}
	

}
