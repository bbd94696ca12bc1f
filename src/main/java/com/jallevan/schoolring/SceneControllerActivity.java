/*
 * Hosts every screen as a fragment inside one ViewFlipper. onCreate starts the ads, then creates
 * each scene class in the order given through its no-argument constructor. Each scene is added to
 * the flipper, so a scene's array index equals its flipper child index. onCreate also loads four
 * slide animations keyed by resource id and creates the shared sound pool. Every scene change
 * follows one sequence: set the in and out animations, disable and hide the current scene, flip,
 * read the index back, then show the new scene. The in-animation's listener re-enables that scene
 * and calls onSceneAppear once the slide ends.
 */
package com.jallevan.schoolring;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ViewFlipper;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;

import org.wazzapps.sdk.WazzTrackedActivity;

public class SceneControllerActivity extends AppCompatActivity implements WazzTrackedActivity {
	
	/**
	 * Base class for scenes. mActivity is set only between onAttach and onDetach.
	 */
	public static class FragmentScene extends Fragment {
		
		protected SceneControllerActivity mActivity;
		/**
		 * While true, the root view's touch listener consumes touches so they do not reach scenes
		 * stacked below in the flipper. Scene changes clear it and the in-animation's end sets it
		 * again.
		 */
		private boolean isEnabled = true;
		/**
		 * Shared by every animation linked to this scene. It removes itself at the end so that a
		 * reused animation does not call this scene again after another scene links it.
		 */
		private Animation.AnimationListener mInAnimListener = new Animation.AnimationListener() {
			public void onAnimationStart(Animation animation) {}
			public void onAnimationRepeat(Animation animation) {}
			public void onAnimationEnd(Animation animation) {
				animation.setAnimationListener(null);
				enable();
				onSceneAppear();
			}
		};
		
		public boolean isEnabled() {
			return isEnabled;
		}
		public void enable() {
			isEnabled = true;
		}
		public void disable() {
			isEnabled = false;
		}
		
		@Override
		public void onAttach(Activity activity) {
			super.onAttach(activity);
			mActivity = (SceneControllerActivity) activity;
		}
		@Override
		public void onViewCreated(final View v, Bundle state) {
			// Waits for the first layout pass that gives the view a non-zero size. It then removes
			// itself, using the method name that fits the API level, so onLayoutInflated runs
			// exactly once.
			final ViewTreeObserver vto = v.getViewTreeObserver();
			vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() { 
				public void onGlobalLayout() { 
					if (v.getWidth() > 0 && v.getHeight() > 0) {
						if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) { 
							v.getViewTreeObserver().removeOnGlobalLayoutListener(this); 
						} else { 
							v.getViewTreeObserver().removeGlobalOnLayoutListener(this); 
						}
						onLayoutInflated();
					}
				} 
			});
			
			// Предотвращает передачу событий onTouch слоям, расположенным ниже
			v.setOnTouchListener(new View.OnTouchListener() {
				public boolean onTouch(View v, MotionEvent event) {
					// Returning true consumes the event. While the scene is disabled, touches pass
					// through.
					return isEnabled;
				}
			});
		}
		@Override
		public void onDetach() {
			super.onDetach();
			mActivity = null;
		}
		
		public void onLayoutInflated() {}
		/**
		 * isResuming and isPausing are true when the call comes from activity onResume or onPause,
		 * and false when it comes from a scene flip.
		 */
		public void onSceneShow(boolean isResuming) {}
		public void onSceneHide(boolean isPausing) {}
		public void onSceneAppear() {}
		
		// Связывает обработчик для события on_animation_end с переданной анимацией,
		// чтобы в момент, когда текущая сцена полностью отобразится,
		// можно было сразу вызвать соответствующие методы фрагмента
		public void linkSceneAnimation(Animation anim) {
			// Must be called before the animation starts, otherwise the end callback that enables
			// the scene never fires.
			anim.setAnimationListener(mInAnimListener);
		}
		
		public boolean onBackPressed() {
			return false;
		}
		
		public float getDimen(int dimenId) {
			return getResources().getDimension(dimenId);
		}
		/**
		 * Returns null before the fragment's view exists or after it is destroyed.
		 */
		public View findViewById(int viewId) {
			return getView() != null ? getView().findViewById(viewId) : null;
		}
    }
	
	
	
	/**
	 * Returns a fixed name whatever the current scene is.
	 */
	public String getActivityName() {
		return "MainActivity";
	}
	
	// ФЛИППЕР, ОБЕСПЕЧИВАЮЩИЙ ОТОБРАЖЕНИЕ СЦЕН
	public ViewFlipper mSceneFlipper;

	// КОНСТАНТЫ-МЕТКИ ДЛЯ ОПРЕДЕЛЕНИЯ НАПРАВЛЕНИЯ ОТОБРАЖЕНИЯ СЦЕН
	private static final int FLIP_DIRECTION_NEXT = -1;
	/**
	 * Negative so these values cannot clash with a real scene index, which setSceneFlipInAnim
	 * accepts in the same parameter.
	 */
	private static final int FLIP_DIRECTION_PREV = -2;
		
	// РЕКЛАМНЫЙ МЕНЕДЖЕР
	public AdManager mAdLoader;
	
	public SoundPoolManager mSoundManager;
	
	// АРРАЙ СЦЕН
	public FragmentScene[] mSceneList;

	// ИНДЕКС ТЕКУЩЕЙ СЦЕНЫ
	public int mCurrentSceneIndex;
	
	// АНИМАЦИИ ДЛЯ СМЕНЫ СЦЕН
	protected SparseArray<Animation> mFlipAnims;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_scene_controller);
		
		mSceneFlipper = findViewById(R.id.scene_flipper);
		// Загрузка рекламного блока
   	     mAdLoader = new AdManager(true).loadAd(this, 
			 	R.id.down_ad_banner);
		
   	     
		// Инициализация всех сцен: элементы добавляются в mSceneFlipper,
		// также происходит первоначальное заполнение массива mSceneList
		initScenes(R.id.scene_flipper,FragmentStartScene.class,FragmentGameScene.class);
		// Инициализация анимаций для пролистывания сцен
		initSceneFlipAnimations(R.anim.slide_in_right, R.anim.slide_out_left, 
				R.anim.slide_in_left, R.anim.slide_out_right );
		
		// init sound pool
		mSoundManager = new SoundPoolManager(this, 
				R.raw.bell01, R.raw.bell02, R.raw.bell03,
				R.raw.bell04, R.raw.bell05, R.raw.bell06);
		
	}
	
	// Метод для инициализации сцен
	private void initScenes(int container, Class... scenes) {
		FragmentManager manager = getSupportFragmentManager();
		FragmentTransaction trans = manager.beginTransaction();
		mSceneList = new FragmentScene[scenes.length];
		for (int i = 0; i < scenes.length; i++) {
			try {
				Constructor<?> cons = scenes[i].getConstructor();
				FragmentScene scene = (FragmentScene) cons.newInstance();
				mSceneList[i] = scene;
				trans.add(container, scene, "Scene_"+i);
			} catch (InstantiationException | IllegalAccessException
					| InvocationTargetException | NoSuchMethodException e) {
				e.printStackTrace();
			}
		}
		trans.commit();
	}
	
	private void initSceneFlipAnimations(int... animIds) {
		mFlipAnims = new SparseArray<Animation>();
		for (int i = 0; i < animIds.length; i++) {
			int animId = animIds[i];
			Animation anim = AnimationUtils.loadAnimation(this, animId);
			mFlipAnims.append(animId, anim);
		}
	}
	/**
	 * flipDirection is either one of the two constants or a scene index. The scene about to appear
	 * gets the in-animation's listener. For example, with two scenes and the current index at 1,
	 * FLIP_DIRECTION_NEXT wraps around to scene 0.
	 */
	public void setSceneFlipInAnim(int animId, int flipDirection) {
		Animation anim = mFlipAnims.get(animId);
		switch (flipDirection) {
		case FLIP_DIRECTION_PREV:
			mSceneList[getPreviousSceneIndex()].linkSceneAnimation(anim);
			break;
		case FLIP_DIRECTION_NEXT:
			mSceneList[getNextSceneIndex()].linkSceneAnimation(anim);
			break;
		default:
			mSceneList[flipDirection].linkSceneAnimation(anim);
		}
		mSceneFlipper.setInAnimation(anim);
	}
	public void setSceneFlipOutAnim(int animId) {
		mSceneFlipper.setOutAnimation(mFlipAnims.get(animId));
	}
	
	// Показать следующую сцену
	public void showNextScene() {
		// The animations must be set before setDisplayedChild, since the flipper uses whatever is
		// set at the moment it flips.
		setSceneFlipInAnim(R.anim.slide_in_right,FLIP_DIRECTION_NEXT);
		setSceneFlipOutAnim(R.anim.slide_out_left);
		
		mSceneList[mCurrentSceneIndex].disable();
		mSceneList[mCurrentSceneIndex].onSceneHide(false);
		
		// Определяем индекс следующей сцены
		int nextScene = getNextSceneIndex();

		// Устанавливаем новую сцену
		mSceneFlipper.setDisplayedChild(nextScene);
		
		// Получаем индекс текущей сцены
		mCurrentSceneIndex = mSceneFlipper.getDisplayedChild();
		
		mSceneList[mCurrentSceneIndex].onSceneShow(false);
		
	}


	
	// Показать предыдущую сцену
	public void showPreviousScene() {
		setSceneFlipInAnim(R.anim.slide_in_left,FLIP_DIRECTION_PREV);
		setSceneFlipOutAnim(R.anim.slide_out_right);

		mSceneList[mCurrentSceneIndex].disable();
		mSceneList[mCurrentSceneIndex].onSceneHide(false);

		// Определяем индекс предыдущей сцены
		int prevScene = getPreviousSceneIndex();
		// Устанавливаем новую сцену
		mSceneFlipper.setDisplayedChild(prevScene);
		// Получаем индекс текущей сцены
		mCurrentSceneIndex = mSceneFlipper.getDisplayedChild();
		
		mSceneList[mCurrentSceneIndex].onSceneShow(false);
	}
	
	/**
	 * Always uses the left-slide pair, whatever direction the target index lies in.
	 */
	public void showSceneByIndex(int sceneIndex) {
		setSceneFlipInAnim(R.anim.slide_in_left, sceneIndex);
		setSceneFlipOutAnim(R.anim.slide_out_right);
		mSceneList[mCurrentSceneIndex].disable();
		mSceneList[mCurrentSceneIndex].onSceneHide(false);
		mSceneFlipper.setDisplayedChild(sceneIndex);
		mCurrentSceneIndex = mSceneFlipper.getDisplayedChild();
		mSceneList[mCurrentSceneIndex].onSceneShow(false);
	}
	
	// Получить индекс следующей сцены
	private int getNextSceneIndex() {
		// Wraps around at the ends: with two scenes, next from 1 is 0, and previous from 0 is 1.
		return (mCurrentSceneIndex != mSceneList.length-1)?mCurrentSceneIndex+1:0;
	}
	// Получить индекс предыдущей сцены
	private int getPreviousSceneIndex() {
		return (mCurrentSceneIndex != 0)?mCurrentSceneIndex-1:mSceneList.length-1;
	}
	
	public void onPause() {
		super.onPause();
		// Hides with isPausing true and disables the scene. onResume undoes both.
		mSceneList[mCurrentSceneIndex].disable();
		mSceneList[mCurrentSceneIndex].onSceneHide(true);	
		mAdLoader.onPause();
	}

	public void onResume() {
		super.onResume();

		// No slide runs on resume, so onResume enables the scene and calls onSceneAppear directly
		// instead of waiting for an animation's end.
		mSceneList[mCurrentSceneIndex].onSceneShow(true);
		mSceneList[mCurrentSceneIndex].enable();
		mSceneList[mCurrentSceneIndex].onSceneAppear();
		mAdLoader.onResume();
	}

	public boolean isDestroyed;
	
	protected void onDestroy() {
		super.onDestroy();
		isDestroyed = true;
		mAdLoader.onDestroy();
		mSoundManager.release();
	}
	

	
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
	}
	
	/**
	 * The current scene gets the first chance to handle back. In the game scene with a bell shown,
	 * it only returns to the chooser. From the chooser, the activity flips back and offers an
	 * interstitial. From scene 0 it finishes.
	 */
	public void onBackPressed() {
		if (!mSceneList[mCurrentSceneIndex].onBackPressed()) {
			switch (mCurrentSceneIndex) {
			default:
				showPreviousScene();
				mAdLoader.showInterstitial();
				break;
			case 0:
				finish();
				break;
			}
		}
	}
	
	/**
	 * Consumes the menu key, and passes every other key to the default handling.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_MENU)
			return true;
		else 
			return super.onKeyDown(keyCode, event);
	}
}
