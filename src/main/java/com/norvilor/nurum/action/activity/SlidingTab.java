package com.norvilor.nurum.action.activity;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ImageView;

/**
 * Two-tab slider for the fake call screen. The left tab sits at the left edge and slides right,
 * the right tab sits at the right edge and slides left. Tapping a tab, or dragging it more than
 * two thirds of the way across, triggers its handle; while a tab is held its target shows at the
 * far end.
 */
public class SlidingTab extends ViewGroup {
	public static final int NO_HANDLE = 0;
	public static final int LEFT_HANDLE = 1;
	public static final int RIGHT_HANDLE = 2;

	/** Part of the way across a tab must be dragged to trigger. */
	private static final float TRIGGER_FRACTION = 2.0f / 3;

	public interface OnTriggerListener {
		/** whichHandle is LEFT_HANDLE or RIGHT_HANDLE. */
		void onTrigger(View v, int whichHandle);

		/** grabbedState is the handle being held, or NO_HANDLE once it is let go. */
		void onGrabbedStateChange(View v, int grabbedState);
	}

	private OnTriggerListener mOnTriggerListener;
	private final Slider mLeftSlider;
	private final Slider mRightSlider;
	private final int mTouchSlop;

	public SlidingTab(Context context) {
		this(context, null);
	}

	public SlidingTab(Context context, AttributeSet attrs) {
		super(context, attrs);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		mLeftSlider = new Slider(LEFT_HANDLE);
		mRightSlider = new Slider(RIGHT_HANDLE);
	}

	public void setOnTriggerListener(OnTriggerListener listener) {
		mOnTriggerListener = listener;
	}

	/**
	 * iconId is drawn on the tab, targetId at the far end while the tab is held, tabId behind the
	 * tab at rest and barId behind it while held.
	 */
	public void setLeftTabResources(int iconId, int targetId, int barId, int tabId) {
		mLeftSlider.setResources(iconId, targetId, barId, tabId);
	}

	public void setRightTabResources(int iconId, int targetId, int barId, int tabId) {
		mRightSlider.setResources(iconId, targetId, barId, tabId);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		measureChildren(widthMeasureSpec, heightMeasureSpec);
		int width = mLeftSlider.tab.getMeasuredWidth() + mRightSlider.tab.getMeasuredWidth();
		int height = Math.max(mLeftSlider.tab.getMeasuredHeight(), mRightSlider.tab.getMeasuredHeight());
		height = Math.max(height, Math.max(mLeftSlider.target.getMeasuredHeight(), mRightSlider.target.getMeasuredHeight()));
		setMeasuredDimension(resolveSize(Math.max(width, getSuggestedMinimumWidth()), widthMeasureSpec),
				resolveSize(Math.max(height, getSuggestedMinimumHeight()), heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int width = r - l;
		int height = b - t;
		// Each tab rests at its own edge; its target waits at the opposite edge.
		layoutCentered(mLeftSlider.tab, 0, height);
		layoutCentered(mRightSlider.tab, width - mRightSlider.tab.getMeasuredWidth(), height);
		layoutCentered(mLeftSlider.target, width - mLeftSlider.target.getMeasuredWidth(), height);
		layoutCentered(mRightSlider.target, 0, height);
	}

	private static void layoutCentered(View v, int left, int height) {
		int top = (height - v.getMeasuredHeight()) / 2;
		v.layout(left, top, left + v.getMeasuredWidth(), top + v.getMeasuredHeight());
	}

	private void dispatchTrigger(int whichHandle) {
		if (mOnTriggerListener != null) {
			mOnTriggerListener.onTrigger(this, whichHandle);
		}
	}

	private void dispatchGrabbedState(int grabbedState) {
		if (mOnTriggerListener != null) {
			mOnTriggerListener.onGrabbedStateChange(this, grabbedState);
		}
	}

	/**
	 * One tab with its target. The tab follows the finger along its one direction only.
	 */
	private class Slider implements View.OnTouchListener, View.OnClickListener {
		final int handle;
		final ImageView tab;
		final ImageView target;
		int barResource;
		int tabResource;
		float downX;

		Slider(int handle) {
			this.handle = handle;
			tab = new ImageView(getContext());
			target = new ImageView(getContext());
			target.setVisibility(View.INVISIBLE);
			tab.setOnTouchListener(this);
			tab.setOnClickListener(this);
			addView(target);
			addView(tab);
		}

		void setResources(int iconId, int targetId, int barId, int tabId) {
			tab.setImageResource(iconId);
			tab.setBackgroundResource(tabId);
			target.setImageResource(targetId);
			barResource = barId;
			tabResource = tabId;
		}

		/** Distance the tab can travel: from its edge to the opposite one. */
		private int travel() {
			return getWidth() - tab.getWidth();
		}

		private void grab() {
			tab.setBackgroundResource(barResource);
			target.setVisibility(View.VISIBLE);
			dispatchGrabbedState(handle);
		}

		private void release() {
			tab.setTranslationX(0);
			tab.setBackgroundResource(tabResource);
			target.setVisibility(View.INVISIBLE);
			dispatchGrabbedState(NO_HANDLE);
		}

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			switch (event.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				downX = event.getRawX();
				grab();
				return true;
			case MotionEvent.ACTION_MOVE: {
				float dx = event.getRawX() - downX;
				// The left tab only goes right and the right tab only goes left.
				dx = handle == LEFT_HANDLE ? Math.max(0, Math.min(dx, travel())) : Math.min(0, Math.max(dx, -travel()));
				tab.setTranslationX(dx);
				return true;
			}
			case MotionEvent.ACTION_UP: {
				float moved = Math.abs(tab.getTranslationX());
				release();
				if (Math.abs(event.getRawX() - downX) < mTouchSlop) {
					// The finger hardly moved: a tap.
					tab.performClick();
				} else if (moved >= travel() * TRIGGER_FRACTION) {
					dispatchTrigger(handle);
				}
				return true;
			}
			case MotionEvent.ACTION_CANCEL:
				release();
				return true;
			default:
				return false;
			}
		}

		@Override
		public void onClick(View v) {
			dispatchTrigger(handle);
		}
	}
}
