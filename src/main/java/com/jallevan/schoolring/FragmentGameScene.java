/*
 * Runs the ringing scene. Tapping one of six bell choices on the switcher's first child sets the
 * bell image and its sound resource, then fades to the second child. Holding the bell there plays
 * that sound in a loop until the finger lifts. startRing and stopRing share the stream id returned
 * by the activity's SoundPoolManager. Back first returns from the bell view to the chooser, and
 * only after that lets the activity handle it.
 */
package com.jallevan.schoolring;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;
import android.widget.ViewSwitcher;

public class FragmentGameScene extends SceneControllerActivity.FragmentScene implements View.OnClickListener {

	static final String zero="0";

	/**
	 * Index order follows choose_bell1 to choose_bell6. All six ids must exist in the layout, or
	 * the listener loop below dereferences null.
	 */
	private View[] mBells = new View[6];
	private ImageView mSchoolRing;
	private ViewSwitcher mSwitcher;
	private AlphaAnimation mChooserInAnim, mChooserOutAnim;
	
	/**
	 * Holds a raw resource id, not a pool sample id. SoundPoolManager maps the raw id to the
	 * loaded sample.
	 */
	private int currentRingSound;
	/**
	 * Only the most recent stream is kept, and stopRing stops exactly that one.
	 */
	private int ringStreamId;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.layout_game_scene, container, false);
		
		v.findViewById(R.id.but_back).setOnClickListener(this);
		
		
		
		mBells[0] = v.findViewById(R.id.choose_bell1);
		mBells[1] = v.findViewById(R.id.choose_bell2);
		mBells[2] = v.findViewById(R.id.choose_bell3);
		mBells[3] = v.findViewById(R.id.choose_bell4);
		mBells[4] = v.findViewById(R.id.choose_bell5);
		mBells[5] = v.findViewById(R.id.choose_bell6);
		
		for (int i = 0; i < mBells.length; i++) 
			mBells[i].setOnClickListener(this);
		
		mSchoolRing = v.findViewById(R.id.school_ring);
		// Tracks press and release, not clicks, so that the sound lasts as long as the finger
		// stays down.
		mSchoolRing.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Returning true for ACTION_DOWN is what lets the view receive the matching
				// ACTION_UP. The loop plays from press until release or cancel.
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					startRing();
					break;
				case MotionEvent.ACTION_UP:
				case MotionEvent.ACTION_CANCEL:
					stopRing();
					break;
				}
				return true;
			}
			
		});
		mSwitcher = v.findViewById(R.id.switcher);
		
		// 250 ms fade-out and fade-in that the switcher runs whenever it changes child.
		mChooserOutAnim = new AlphaAnimation(1, 0);
		mChooserInAnim = new AlphaAnimation(0, 1);
		mChooserOutAnim.setDuration(250);
		mChooserInAnim.setDuration(250);
		
		mSwitcher.setOutAnimation(mChooserOutAnim);
		mSwitcher.setInAnimation(mChooserInAnim);
		
		return v;
	}

	/**
	 * Each bell case sets the image and the sound together before showing child 1, so the visible
	 * bell always matches what startRing plays.
	 */
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.choose_bell1:
			mSchoolRing.setImageResource(R.drawable.bell_01);
			currentRingSound = R.raw.bell01;
			mSwitcher.setDisplayedChild(1);
			break;
		case R.id.choose_bell2:
			mSchoolRing.setImageResource(R.drawable.bell_02);
			currentRingSound = R.raw.bell02;
			mSwitcher.setDisplayedChild(1);
			break;
		case R.id.choose_bell3:
			mSchoolRing.setImageResource(R.drawable.bell_03);
			currentRingSound = R.raw.bell03;
			mSwitcher.setDisplayedChild(1);
			break;
		case R.id.choose_bell4:
			mSchoolRing.setImageResource(R.drawable.bell_04);
			currentRingSound = R.raw.bell04;
			mSwitcher.setDisplayedChild(1);
			break;
		case R.id.choose_bell5:
			mSchoolRing.setImageResource(R.drawable.bell_05);
			currentRingSound = R.raw.bell05;
			mSwitcher.setDisplayedChild(1);
			break;
		case R.id.choose_bell6:
			mSchoolRing.setImageResource(R.drawable.bell_06);
			currentRingSound = R.raw.bell06;
			mSwitcher.setDisplayedChild(1);
			break;
		case R.id.but_back:
			// Goes through the activity, so the same path runs as for the hardware back key,
			// including this fragment's own onBackPressed.
			mActivity.onBackPressed();
			break;
		}
	}
	
	/**
	 * playLoop asks the pool to repeat, so the stream keeps playing until stopRing runs.
	 */
	public void startRing() {
		ringStreamId = mActivity.mSoundManager.playLoop(currentRingSound);
	}
	
	public void stopRing() {
		mActivity.mSoundManager.stop(ringStreamId);
	}
	
	/**
	 * Returns true when it switched back to the chooser, which stops the activity from flipping
	 * scenes or finishing.
	 */
	@Override
	public boolean onBackPressed() {
		boolean handled = false;
		if (mSwitcher.getDisplayedChild() != 0) {
			mSwitcher.setDisplayedChild(0);
			handled = true;
		}
		return handled;
	}
	

}
