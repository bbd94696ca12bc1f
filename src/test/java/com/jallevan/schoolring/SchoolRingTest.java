/*
 * Exercises SceneControllerActivity under Robolectric: scene switching, the bell chooser and ring
 * view, back handling, ads, sounds and lifecycle. setUp gives each test a freshly resumed
 * activity, and helpers click or touch views by id, send keys as down-up pairs and advance the
 * main looper. State is read through package fields and, for private ones, by reflection. Sound
 * checks go through RecordingSoundPool, which @Config installs as the SoundPool shadow.
 */
package com.jallevan.schoolring;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.media.SoundPool;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ViewSwitcher;

import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowSoundPool;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = SchoolRingTest.RecordingSoundPool.class)
public class SchoolRingTest {

	// Robolectric's SoundPool records plays; this one also records stop and release.
	@Implements(SoundPool.class)
	public static class RecordingSoundPool extends ShadowSoundPool {
		/**
		 * Holds the stream id of the latest stop call and stays 0 until one arrives, so a test
		 * resets it to 0 before checking another stop.
		 */
		int stopped;
		boolean released;
		@Implementation
		protected void stop(int streamId) {
			stopped = streamId;
		}
		@Implementation
		protected void release() {
			released = true;
		}
	}

	/**
	 * Parallel tables: the bell button at index i should show PICTURES[i] and play SOUNDS[i].
	 */
	static final int[] BELLS = {R.id.choose_bell1, R.id.choose_bell2, R.id.choose_bell3,
			R.id.choose_bell4, R.id.choose_bell5, R.id.choose_bell6};
	static final int[] PICTURES = {R.drawable.bell_01, R.drawable.bell_02, R.drawable.bell_03,
			R.drawable.bell_04, R.drawable.bell_05, R.drawable.bell_06};
	static final int[] SOUNDS = {R.raw.bell01, R.raw.bell02, R.raw.bell03,
			R.raw.bell04, R.raw.bell05, R.raw.bell06};

	private ActivityController<SceneControllerActivity> mController;
	private SceneControllerActivity mActivity;

	@Before
	public void setUp() {
		// setup() runs create, start and resume, so every test begins on scene 0 with its ads
		// already loaded.
		mController = Robolectric.buildActivity(SceneControllerActivity.class).setup();
		mActivity = mController.get();
	}

	private void click(int id) {
		mActivity.findViewById(id).performClick();
	}
	private void touch(int id, int action) {
		mActivity.findViewById(id).dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 0, 0, 0));
	}
	private void pressKey(int keyCode) {
		// Back is handled on key up after a tracked key down, so a lone down event would not
		// trigger onBackPressed.
		mActivity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
		mActivity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
	}
	private void idle() {
		// Runs main-looper work due within one second, such as the interstitial stub's posted
		// close callback or an animation's end.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
	}
	private RecordingSoundPool pool(SoundPoolManager manager) {
		// Reads the manager's private SoundPool and extracts its shadow, which is a
		// RecordingSoundPool because of the @Config entry.
		return Shadow.extract(ReflectionHelpers.getField(manager, "mSoundPool"));
	}
	private AdView banner() {
		return mActivity.findViewById(R.id.down_ad_banner);
	}
	private float bannerSlideFrom() {
		// The banner animation's start offset: 1 slides in from below, -1 from above.
		return ReflectionHelpers.getField(banner().getAnimation(), "mFromYValue");
	}
	private int shownRingPicture() {
		// The shadow remembers the resource id the drawable was created from, so it can be
		// compared with PICTURES.
		return shadowOf(((ImageView) mActivity.findViewById(R.id.school_ring)).getDrawable())
				.getCreatedFromResId();
	}
	private int switcherChild() {
		return ((ViewSwitcher) mActivity.findViewById(R.id.switcher)).getDisplayedChild();
	}

	@Test
	public void startsOnStartSceneWithAdsAndSixSounds() {
		assertEquals(0, mActivity.mCurrentSceneIndex);
		assertSame(mActivity.mSceneList[0].getView(), mActivity.mSceneFlipper.getCurrentView());
		assertTrue(mActivity.mSceneList[0] instanceof FragmentStartScene);
		assertNotNull(banner().getAnimation());
		assertTrue(mActivity.mAdLoader.wazzAd.isAdReady());
		assertEquals(6, mActivity.mSoundManager.size());
	}

	@Test
	public void playButtonSlidesInGameScene() {
		click(R.id.but_play);
		assertEquals(1, mActivity.mCurrentSceneIndex);
		assertSame(mActivity.mSceneList[1].getView(), mActivity.mSceneFlipper.getCurrentView());
		assertSame(mActivity.mFlipAnims.get(R.anim.slide_in_right), mActivity.mSceneFlipper.getInAnimation());
		assertSame(mActivity.mFlipAnims.get(R.anim.slide_out_left), mActivity.mSceneFlipper.getOutAnimation());
	}

	@Test
	public void eachBellShowsItsPictureAndRingsItsSound() {
		click(R.id.but_play);
		RecordingSoundPool pool = pool(mActivity.mSoundManager);
		for (int i = 0; i < BELLS.length; i++) {
			click(BELLS[i]);
			// Choosing a bell flips the switcher to its second child, the ring view; onBackPressed
			// below flips it back so the next bell can be clicked.
			assertEquals(1, switcherChild());
			assertEquals(PICTURES[i], shownRingPicture());
			touch(R.id.school_ring, MotionEvent.ACTION_DOWN);
			// One playback of SOUNDS[i] means the single touch played it exactly once.
			assertEquals(1, pool.getResourcePlaybacks(SOUNDS[i]).size());
			mActivity.onBackPressed();
		}
	}

	// The loop is keyed by the chosen bell's raw id
	@Test
	public void holdingTheBellLoopsItsSoundUntilRelease() {
		click(R.id.but_play);
		click(R.id.choose_bell4);
		RecordingSoundPool pool = pool(mActivity.mSoundManager);
		touch(R.id.school_ring, MotionEvent.ACTION_DOWN);
		assertFalse(pool.wasResourcePlayed(R.raw.bell01));
		// A loop value of -1 is SoundPool's endless loop, so the sound repeats until stopped.
		assertEquals(-1, pool.getResourcePlaybacks(R.raw.bell04).get(0).loop);
		assertEquals(0, pool.stopped);
		touch(R.id.school_ring, MotionEvent.ACTION_UP);
		// Lifting the finger stops the stream, recorded here as id 1.
		assertEquals(1, pool.stopped);
		// A cancelled gesture, such as a parent taking the touch, stops the loop too
		pool.stopped = 0;
		touch(R.id.school_ring, MotionEvent.ACTION_DOWN);
		touch(R.id.school_ring, MotionEvent.ACTION_CANCEL);
		assertEquals(1, pool.stopped);
	}

	// The scene takes the back press before the activity
	@Test
	public void backGoesRingViewToChooserToStartThenFinishes() {
		click(R.id.but_play);
		click(R.id.choose_bell1);
		pressKey(KeyEvent.KEYCODE_BACK);
		assertEquals(0, switcherChild());
		assertEquals(1, mActivity.mCurrentSceneIndex);
		// Leaving the ring view shows no ad: the Wazz ad is still unshown.
		assertTrue(mActivity.mAdLoader.wazzAd.isAdReady());
		pressKey(KeyEvent.KEYCODE_BACK);
		assertEquals(0, mActivity.mCurrentSceneIndex);
		assertFalse(mActivity.isFinishing());
		pressKey(KeyEvent.KEYCODE_BACK);
		assertTrue(mActivity.isFinishing());
	}

	@Test
	public void backButtonShowsInterstitialsAndReloadsAfterClose() {
		click(R.id.but_play);
		InterstitialAd interstitial = ReflectionHelpers.getField(mActivity.mAdLoader, "mInterstitial");
		assertTrue(interstitial.isLoaded());
		click(R.id.but_back);
		assertEquals(0, mActivity.mCurrentSceneIndex);
		// The back button shows both ads, which clears the Wazz ready flag and the interstitial's
		// loaded flag.
		assertFalse(mActivity.mAdLoader.wazzAd.isAdReady());
		assertFalse(interstitial.isLoaded());
		// Lets the posted onAdClosed run, after which the interstitial is loaded again.
		idle();
		assertTrue(interstitial.isLoaded());
	}

	@Test
	public void scenesWrapAroundAndShowByIndex() {
		SceneControllerActivity.FragmentScene start = mActivity.mSceneList[0], game = mActivity.mSceneList[1];
		// With two scenes, going back from index 0 wraps to 1 and going forward from 1 wraps to 0.
		mActivity.showPreviousScene();
		assertEquals(1, mActivity.mCurrentSceneIndex);
		mActivity.showNextScene();
		assertEquals(0, mActivity.mCurrentSceneIndex);
		mActivity.showSceneByIndex(1);
		assertEquals(1, mActivity.mCurrentSceneIndex);
		assertSame(game.getView(), mActivity.mSceneFlipper.getCurrentView());
		assertFalse(start.isEnabled());
		assertNotNull(game.findViewById(R.id.switcher));
		// A scene that has no view yet returns null instead of throwing.
		assertNull(new FragmentGameScene().findViewById(R.id.switcher));
	}

	// Robolectric's ViewFlipper shows a child without animating it, so run the in-animation as
	// the real flipper would.
	@Test
	public void linkedInAnimationEnablesSceneOnceWhenItEnds() {
		SceneControllerActivity.FragmentScene game = mActivity.mSceneList[1];
		mActivity.showNextScene();
		// Run 0 expects the animation's end to enable the scene; run 1 replays it and expects the
		// scene to stay disabled.
		for (int run = 0; run < 2; run++) {
			game.disable();
			game.getView().startAnimation(mActivity.mSceneFlipper.getInAnimation());
			idle();
			assertEquals(run == 0, game.isEnabled());
		}
	}

	@Test
	public void bannerSlidesInFromBelowOrFromAboveWhenTop() {
		assertEquals(1f, bannerSlideFrom(), 0f);
		new AdManager(true).loadAd(mActivity, R.id.down_ad_banner, AdManager.BANNER_POSITION_TOP);
		assertEquals(-1f, bannerSlideFrom(), 0f);
	}

	@Test
	public void disabledAdsLoadOnlyWazzAndShowNothing() {
		// With ads turned off only the Wazz ad loads; loadAd returns an AdManager, so it can be
		// chained.
		AdManager ads = new AdManager(false).loadAd(mActivity, R.id.down_ad_banner);
		assertTrue(ads.wazzAd.isAdReady());
		ads.showInterstitial();
		// showInterstitial shows nothing while ads are off, so the Wazz ad stays ready.
		assertTrue(ads.wazzAd.isAdReady());
	}

	@Test
	public void soundsAreKeyedByRawId() {
		// The manager loads only the raw ids it is given, here two of the six bells.
		SoundPoolManager sounds = new SoundPoolManager(mActivity, R.raw.bell03, R.raw.bell05);
		RecordingSoundPool pool = pool(sounds);
		assertEquals(2, sounds.size());
		sounds.play(R.raw.bell05);
		assertEquals(0, pool.getResourcePlaybacks(R.raw.bell05).get(0).loop);
		sounds.stop(sounds.playLoop(R.raw.bell03));
		assertEquals(-1, pool.getResourcePlaybacks(R.raw.bell03).get(0).loop);
		// stop receives the stream id that playLoop returned, here 1.
		assertEquals(1, pool.stopped);
		assertThrows(NullPointerException.class, () -> sounds.play(R.raw.bell01));
		sounds.release();
		assertTrue(pool.released);
	}

	@Test
	public void lifecycleReachesSceneBannerAndSounds() {
		SceneControllerActivity.FragmentScene start = mActivity.mSceneList[0];
		mController.pause();
		// Pausing the activity disables the current scene and pauses the banner; resuming undoes
		// both.
		assertFalse(start.isEnabled());
		assertTrue(banner().isPaused);
		mController.resume();
		assertTrue(start.isEnabled());
		assertFalse(banner().isPaused);
		assertTrue(mActivity.onKeyDown(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU)));
		RecordingSoundPool pool = pool(mActivity.mSoundManager);
		// Tearing down the activity destroys the banner and releases the sound pool.
		mController.pause().stop().destroy();
		assertTrue(banner().isDestroyed);
		assertTrue(pool.released);
	}
}
