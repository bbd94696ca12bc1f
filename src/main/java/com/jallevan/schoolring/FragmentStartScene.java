/*
 * Inflates the start layout and makes its play button advance the owning activity to the following
 * scene.
 */
package com.jallevan.schoolring;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Scene 0: its button brings in the game scene.
 */
public class FragmentStartScene extends SceneControllerActivity.FragmentScene {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.layout_start_scene, container, false);
		v.findViewById(R.id.but_play).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Clicking play moves the activity to scene index 1, as the tests check.
				mActivity.showNextScene();
			}
		});
		return v;
	}
}
