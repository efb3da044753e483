/*
 * A RelativeLayout that shows a sensor as a thumb image over a background track. Its sizes come
 * from a reference image 327 units wide: every thumb position or offset in reference units is
 * multiplied by the track's measured width divided by 327. The thumb can pulse, spin or slide.
 * Slides report their end to a ControlActionListener, while state changes, actions and taps go to
 * a ControlCallback. The mAniRunning flag is shared across the animation methods and decides
 * whether a new rotation may start.
 */
package com.norvilor.nurum.service;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class SensorControl extends RelativeLayout {

	private static final String TAG = "SensorControl";

	/**
	 * onDown returns true so the detector keeps receiving the rest of the gesture; onScroll
	 * returns false and leaves scrolls unconsumed.
	 */
	class MyGestureDetector extends GestureDetector.SimpleOnGestureListener {
		@Override
		public boolean onDown(MotionEvent e) {
			return true;
		}

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
			return true;
		}

		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
			return false;
		}

		@Override
		public boolean onSingleTapConfirmed(MotionEvent e) {
			Log.v(TAG, "Call Callback Touch Listener");
			// Requires setCallback to have been called, since mCallback is used without a null
			// check.
			mCallback.onControlClick(mThis);
			return true;
		}
	}

	/**
	 * Slide direction for moveAnimation; LEFT negates the offset.
	 */
	public enum CONTROL_MOVE {
		RIGHT("RIGHT", 0), LEFT("LEFT", 1);
		private String name;
		private int value;

		CONTROL_MOVE(String name, int value) {
			this.name = name;
			this.value = value;
		}
	}

	public enum CONTROL_ACTION {
		SWIPE_RIGHT("SWIPE_RIGHT", 0), SWIPE_LEFT("SWIPE_LEFT", 1);
		private String name;
		private int value;

		CONTROL_ACTION(String name, int value) {
			this.name = name;
			this.value = value;
		}
	}

	public enum CONTROL_STATE {
		POWER_OFF("POWER_OFF", 0), CONNECTING("CONNECTING", 1), ACTIVATEED("ACTIVATEED", 2), DETECTED("DETECTED", 3);
		private String name;
		private int value;

		CONTROL_STATE(String name, int value) {
			this.name = name;
			this.value = value;
		}
	}

	/**
	 * Reference width used as the divisor when scaling reference units to pixels.
	 */
	private static final int BACKGROUND_IMAGE_WIDTH = 327;
	private static final int BACKGROUND_IMAGE_HEIGHT = 22;
	private static final int SENSOR_POWEROFF_OFFSET = 10;
	private static final int SENSOR_ACTIVATED_OFFSET = 162;
	private static final int SENSOR_DETECTED_OFFSET = 317;
	/**
	 * Nudge distance for moveAnimation, in reference units.
	 */
	private static final int CONTROL_ANIMATION_OFFSET = 10;
	private static final int SWIPE_MIN_DISTANCE = 120;
	private static final int SWIPE_MAX_OFF_PATH = 250;
	private static final int SWIPE_THRESHOLD_VELOCITY = 200;

	private LinearLayout sensor_control_layout;
	TextView mStateInfo, mName;
	CONTROL_STATE mState;
	ImageView mStateImg;
	Sensor mSensor;
	ImageView backGround, thumb;
	private Paint mPaint;
	private Drawable mBackgroundDrawable;
	private RelativeLayout.LayoutParams layoutParams;
	/**
	 * scaledWidth and scaledHeight mirror backGround's current pixel size; they stay 0 until it is
	 * laid out, which the animation methods test through scale > 0.
	 */
	int scaledHeight, scaledWidth, mThumPosition, mBackgroundOffset = 0, thumbWidth;
	ControlCallback mCallback;
	SensorControl mThis;
	Context mContext;
	/**
	 * Set by alphaAnimation, rotateAnimation and moveAnimation; cleared by stopAnimation and when
	 * a moveAnimation ends. moveThumLeft and moveThumRight leave it unchanged.
	 */
	private boolean mAniRunning;
	View.OnTouchListener gestureListener;
	private GestureDetector gestureDetector;
	private int mPosition;

	public SensorControl(Context context) {
		this(context, null, 0);
	}

	public SensorControl(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	/**
	 * Every constructor ends in initView, which only records mThis for use by the inner listener
	 * classes.
	 */
	public SensorControl(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initView(context, attrs);
	}

	@RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
	public SensorControl(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
		initView(context, attrs);
	}

	/**
	 * Forwards the action to mCallback, which must already be set.
	 */
	private void controlAction(CONTROL_ACTION action) {
		mCallback.onControlAction(this, action);
		return;
	}

	private void initView(Context context, AttributeSet attrs) {
		mThis = this;
	}

	/**
	 * Detaching the old drawable's callback and unscheduling it stops it from invalidating or
	 * animating through this view. Passing the same drawable again changes nothing.
	 */
	private void setBackGround(Drawable r) {
		if (mBackgroundDrawable != r) {

			if (mBackgroundDrawable != null) {
				mBackgroundDrawable.setCallback(null);
				unscheduleDrawable(mBackgroundDrawable);
			}

			mBackgroundDrawable = r;
			if (r != null) {
				r.setCallback(this);
			}
		}
	}

	public CONTROL_STATE getControlState() {
		return mState;
	}

	public void alphaAnimation() {
		// A zero width means the thumb has not been laid out yet, so no animation starts.
		if (thumb.getWidth() > 0) {
			if (mAniRunning) {
				thumb.clearAnimation();
			}
			// Fades the thumb from transparent to opaque over 1000 ms and reverses forever, so it
			// pulses; any running thumb animation is cleared first.
			AlphaAnimation fadeOut = new AlphaAnimation(0, 1.0f);
			fadeOut.setDuration(1000);
			fadeOut.setStartOffset(20);
			fadeOut.setRepeatMode(Animation.REVERSE);
			fadeOut.setRepeatCount(Animation.INFINITE);
			thumb.startAnimation(fadeOut);
			mAniRunning = true;
		} else
			Log.v(TAG, "Thum is not ready..");

	}

	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		Log.v(TAG, "On dispatchDraw........................");
	}

	/**
	 * Returns the position set by setID, not View.getId().
	 */
	public int getID() {
		return mPosition;
	}

	public Sensor getSensor() {
		return mSensor;
	}

	public void moveAnimation(CONTROL_MOVE which, final ControlActionListener listener) {
		// With a 654 px wide track, scale = 654 / 327 = 2.0, so the offset is 10 * 2 = 20 px, or
		// -20 px for LEFT. If the track is not laid out, scale is 0 and the listener is never
		// called.
		final float scale = scaledWidth / (float) BACKGROUND_IMAGE_WIDTH;

		if (scale > 0) {

			float offset = CONTROL_ANIMATION_OFFSET * scale;
			if (which == CONTROL_MOVE.LEFT)
				offset = offset * -1;
			TranslateAnimation translateAnimation = new TranslateAnimation(0, offset, 0, 0);
			translateAnimation.setDuration(200);
			// Fill-after keeps the thumb drawn at its moved spot after the animation ends; its
			// layout margin does not change.
			translateAnimation.setFillAfter(true);
			thumb.startAnimation(translateAnimation);
			mAniRunning = true;
			translateAnimation.setAnimationListener(new Animation.AnimationListener() {
				@Override
				public void onAnimationStart(Animation animation) {
				}

				@Override
				public void onAnimationEnd(Animation animation) {
					mAniRunning = false;
					listener.onAnimationEnd(mThis);
				}

				@Override
				public void onAnimationRepeat(Animation animation) {
				}
			});

		} else
			Log.v(TAG, "Thum is not ready to have animation");
	}

	public void moveThumLeft(final ControlActionListener listener) {
		final float scale = scaledWidth / (float) BACKGROUND_IMAGE_WIDTH;

		if (scale > 0) {
			// Slides the thumb 301 reference units to the left; on a 654 px track that is 602 px.
			float offset = 301 * scale;
			TranslateAnimation translateAnimation = new TranslateAnimation(0, -1 * offset, 0, 0);
			translateAnimation.setDuration(200);
			translateAnimation.setFillAfter(true);

			thumb.startAnimation(translateAnimation);
			translateAnimation.setAnimationListener(new Animation.AnimationListener() {
				@Override
				public void onAnimationStart(Animation animation) {
				}

				@Override
				public void onAnimationEnd(Animation animation) {
					listener.onAnimationEnd(mThis);
				}

				@Override
				public void onAnimationRepeat(Animation animation) {
				}
			});

		} else
			Log.v(TAG, "Thum is not ready to have animation");

	}

	public void moveThumRight(final ControlActionListener listener) {

		final float scale = scaledWidth / (float) BACKGROUND_IMAGE_WIDTH;

		if (scale > 0) {
			float offset = 301 * scale;

			TranslateAnimation translateAnimation = new TranslateAnimation(0, offset, 0, 0);
			translateAnimation.setDuration(200);
			translateAnimation.setFillAfter(true);

			thumb.startAnimation(translateAnimation);
			translateAnimation.setAnimationListener(new Animation.AnimationListener() {
				@Override
				public void onAnimationStart(Animation animation) {

				}

				@Override
				public void onAnimationEnd(Animation animation) {
					listener.onAnimationEnd(mThis);
				}

				@Override
				public void onAnimationRepeat(Animation animation) {

				}
			});

		} else
			Log.v(TAG, "Thum is not ready to have animation");
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		// The children are laid out only now, after onSizeChanged has run.
		scaledHeight = backGround.getHeight();
		scaledWidth = backGround.getWidth();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);

	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		scaledHeight = backGround.getHeight();
		scaledWidth = backGround.getWidth();
	}

	public void rotateAnimation() {
		if (thumb.getWidth() > 0) {
			if (mAniRunning) {
				// Any flagged animation, including a pulse or a nudge, blocks a new rotation until
				// stopAnimation resets the flag.
				return;
			}

			// The pivot is the thumb's centre in pixels; one full turn every 3000 ms, repeated
			// forever.
			RotateAnimation rotate = new RotateAnimation(0f, 360f, thumb.getWidth() / 2, thumb.getHeight() / 2);
			rotate.setFillAfter(true);
			rotate.setDuration(3000);
			rotate.setRepeatCount(Animation.INFINITE);
			thumb.startAnimation(rotate);
			mAniRunning = true;

		} else
			Log.v(TAG, "Thum is not ready..");

	}

	public void setCallback(ControlCallback call) {
		mCallback = call;
	}

	/**
	 * Requires mCallback; the callback is notified after the thumb has been updated for the new
	 * state.
	 */
	public void setControlState(CONTROL_STATE state) {
		mState = state;
		Log.v(TAG, "Current State: " + mState);
		updateThumb();
		mCallback.onControlNeedUpdate(this);
	}

	public void setID(int id) {
		mPosition = id;
	}

	public void setName(String name) {
		mName.setText(name);
	}

	public void setSensor(Sensor sensor) {
		mSensor = sensor;
	}

	public void setThumbPos(int p) {
		mThumPosition = p;
		scaledHeight = backGround.getHeight();
		scaledWidth = backGround.getWidth();

		// Before layout, the position is stored but the thumb's margin is left as it was.
		if (scaledWidth == 0)
			return;

		// With the track at left 20 and width 654 px and p = 100: 20 + 100 * 2.0 = 220.
		// Subtracting half of a 40 px thumb gives a margin of 200, which centres the thumb on that
		// point.
		int offsetX = backGround.getLeft() + (int) (mThumPosition * ((float) scaledWidth / BACKGROUND_IMAGE_WIDTH));
		offsetX = (offsetX - thumbWidth / 2);

		Log.v(TAG, "Width :" + scaledWidth + " Left : " + backGround.getLeft() + " offsetX : " + offsetX + " Thumb Width: " + thumbWidth);
		layoutParams = (RelativeLayout.LayoutParams) thumb.getLayoutParams();
		layoutParams.leftMargin = offsetX;
		// Reapplying the params requests a new layout so the margin takes effect.
		thumb.setLayoutParams(layoutParams);
	}

	private void changeControlState(int state) {
	}

	@Override
	public void startAnimation(Animation ani) {
		this.thumb.startAnimation(ani);
	}

	/**
	 * Resetting the flag lets rotateAnimation start again.
	 */
	public void stopAnimation() {
		// Clearing also drops any fill-after translation, so the thumb is drawn at its layout
		// position again.
		thumb.clearAnimation();
		this.mAniRunning = false;
	}

	public void updateThumb() {
	}
}
