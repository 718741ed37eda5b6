/*
 * Provides a bar of four buttons whose actions depend on the activity hosting the fragment. The
 * layout is inflated in onCreateView, and the buttons are wired once the activity exists. Each
 * click checks the host's runtime class to read its catId, pos or getPunto() JSON, then starts
 * Info or MainActivity, opens a text share chooser, or sets MadApplication's static flags and
 * finishes the host. checkSdCard separately resolves a folder on external storage.
 */
package com.app.jw.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.app.jw.application.MadApplication;
import com.app.jw.madrid.Info;
import com.app.jw.madrid.PlanDetails;
import com.dorlaria.madrido2.R;
import com.spring.weather.MainActivity;

import java.io.File;

public class NavBarFragment extends Fragment implements View.OnClickListener {

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// attachToRoot is false because the fragment manager adds the returned view to container
		// itself; passing true would add it twice.
		return inflater.inflate(R.layout.fragment_navigation_bar, container,
				false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// init runs here rather than in onCreateView because it calls getView(), which stays null
		// until onCreateView has returned.
		init();
	}

	public void init() {
		// All four buttons share this fragment as listener, and onClick tells them apart by view
		// id.
		getView().findViewById(R.id.btn_download).setOnClickListener(this);
		getView().findViewById(R.id.btn_favorites).setOnClickListener(this);
		getView().findViewById(R.id.btn_share).setOnClickListener(this);
		getView().findViewById(R.id.btn_time).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_download:
			// t is declared inside the first case but is also assigned in the btn_time case, since
			// all cases of a switch share one scope.
			Intent t;
			// The host class decides where catId and pos come from; with any other host no
			// activity is started.
			if (getActivity() instanceof PlanDetails) {
				t = new Intent(getActivity(), Info.class);
				// REORDER_TO_FRONT brings an Info instance already in the task to the front
				// instead of stacking a new one.
				t.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				t.putExtra("catId", ((PlanDetails) getActivity()).catId);
				t.putExtra("pos", ((PlanDetails) getActivity()).pos);
				startActivity(t);
			} else if (getActivity() instanceof MainActivity) {
				t = new Intent(getActivity(), Info.class);
				t.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				t.putExtra("catId", ((MainActivity) getActivity()).catId);
				t.putExtra("pos", ((MainActivity) getActivity()).pos);
				startActivity(t);
			}
			break;
		case R.id.btn_share:
			// name and image come from the "name" and "imagen" fields of the host's getPunto()
			// object; a host of any other class shares nothing.
			String name = null, image = null;
			if (getActivity() instanceof PlanDetails) {
				name = ((PlanDetails) getActivity()).getPunto().get("name")
						.getAsString();
				image = ((PlanDetails) getActivity()).getPunto().get("imagen")
						.getAsString();

				shareTextUrl(name, image);
			} else if (getActivity() instanceof Info) {
				name = ((Info) getActivity()).getPunto().get("name").getAsString();
				image = ((Info) getActivity()).getPunto().get("imagen")
						.getAsString();

				shareTextUrl(name, image);
			} else if (getActivity() instanceof MainActivity) {
				name = ((MainActivity) getActivity()).getPunto().get("name")
						.getAsString();
				image = ((MainActivity) getActivity()).getPunto().get("imagen")
						.getAsString();

				shareTextUrl(name, image);
			}
			break;
		case R.id.btn_time:
			// lat and lon are read as strings from the nested "direccion" object's "latitud" and
			// "longitud"; only PlanDetails and Info hosts start MainActivity here.
			if (getActivity() instanceof PlanDetails) {
				t = new Intent(getActivity(), MainActivity.class);
				t.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				t.putExtra("lat", ((PlanDetails) getActivity()).getPunto()
						.get("direccion").getAsJsonObject().get("latitud")
						.getAsString());
				t.putExtra("lon", ((PlanDetails) getActivity()).getPunto()
						.get("direccion").getAsJsonObject().get("longitud")
						.getAsString());
				t.putExtra("catId", ((PlanDetails) getActivity()).catId);
				t.putExtra("pos", ((PlanDetails) getActivity()).pos);
				startActivity(t);
			}else if (getActivity() instanceof Info) {
				t = new Intent(getActivity(), MainActivity.class);
				t.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				t.putExtra("lat", ((Info) getActivity()).getPunto()
						.get("direccion").getAsJsonObject().get("latitud")
						.getAsString());
				t.putExtra("lon", ((Info) getActivity()).getPunto()
						.get("direccion").getAsJsonObject().get("longitud")
						.getAsString());
				t.putExtra("catId", ((Info) getActivity()).catId);
				t.putExtra("pos", ((Info) getActivity()).pos);
				startActivity(t);
			}
			break;
		case R.id.btn_favorites:
			// Sets the flags that Home.onResume consumes, then finishes the host.
			showAlert();
			break;
		}
	}

	/**
	 * Share the plan as text
	 * 
	 * @param name
	 * @param image
	 */
	private void shareTextUrl(String name, String image) {

		// The message starts with the plan name, and each further fixed line is joined with "\n";
		// a name of "Retiro" gives a first line ending in "el plan Retiro.".
		String message = "Un contacto ha compartido contigo el plan " + name
				+ ".";
		message += "\n";
		message += "Podrás verlo descargando la aplicación MadridO2 en "
				+ "https://play.google.com/store/apps/details?id=com.app.jw.madrid";
		message += "\n";
		message += "También en iTunes "
				+ "https://itunes.apple.com/us/app/madrido2/id781563606?ls=1&mt=8";

		Intent share = new Intent(Intent.ACTION_SEND);
		share.setType("text/plain");
		// This flag marks the share target to be cleared from the task when the task is next reset
		// from the launcher.
		share.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);

		share.putExtra(Intent.EXTRA_TEXT, message);

		// createChooser always shows a picker titled with R.string.share instead of using a
		// default handler.
		startActivity(Intent.createChooser(share, getActivity().getResources()
				.getString(R.string.share)));
	}

	/**
	 * Returns the absolute path of "MadridImages" under the external storage root, or "" when
	 * storage is not mounted or the folder cannot be created.
	 */
	public String checkSdCard() {
		String path = "";
		String state = Environment.getExternalStorageState();
		if (state.equals(Environment.MEDIA_MOUNTED)) {
			File root = new File(
					Environment.getExternalStorageDirectory() + "/MadridImages/");
			if (!root.exists()) {
				// If mkdirs fails, path stays "", so callers must treat an empty result as no
				// folder.
				if (root.mkdirs()) {
					path = root.getAbsolutePath();
				}
			} else {
				path = root.getAbsolutePath();
			}
		}
		return path;
	}

	public void showAlert() {
		// Home.onResume resets goHome to false and, when showMenu is true, toggles its menu and
		// clears the flag, so the menu is opened once on return.
		MadApplication.goHome = true;
		MadApplication.showMenu = true;
		getActivity().finish();

	}
}
