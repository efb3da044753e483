package com.norvilor.nurum.utils;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

/**
 * Releases the drawables (backgrounds and images) of a whole view tree so a closing screen does
 * not keep its images alive. The views themselves stay in place.
 */
public class RecycleUtils {

	public static void recursiveRecycle(View root) {
		if (root == null)
			return;

		root.setBackground(null);

		if (root instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) root;
			int count = group.getChildCount();
			for (int i = 0; i < count; i++) {
				recursiveRecycle(group.getChildAt(i));
			}
		}

		if (root instanceof ImageView) {
			((ImageView) root).setImageDrawable(null);
		}
	}
}
