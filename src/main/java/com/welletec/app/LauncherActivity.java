/*
 * Routes each launch and any link Uri into the Unity player. A launch outside its own task first
 * restarts this activity as a new task. A task root then opens the Unity player. Otherwise the Uri
 * is stored in a static field and this activity closes.
 */
package com.welletec.app;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.unity3d.player.UnityPlayerActivity;

public class LauncherActivity extends Activity {

	/**
	 * Holds the latest link Uri received while another task root existed; it is never cleared
	 * here.
	 */
	public static Uri newIntentData;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Uri data = getIntent().getData();

		// Relaunch this activity in a new task if it wasn't started as one
		if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) == 0) {
			Intent response = new Intent(this, getClass());
			response.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_NO_ANIMATION);
			if (data != null) {
				response.setData(data);
			}
			startActivity(response);
			finish();
		} else {
			if (isTaskRoot()) {
				Intent response = new Intent(this, UnityPlayerActivity.class);
				// CLEAR_TASK with NEW_TASK removes this launcher from the task, leaving the Unity
				// activity as its root.
				response.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NO_ANIMATION);
				if (data != null) {
					response.setData(data);
				}
				startActivity(response);
			} else {
				// Game is already running; hand over the link data
				if (data != null) {
					newIntentData = data;
				}
				finish();
			}
		}
	}
}
