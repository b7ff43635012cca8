package com.pellalix.budget.common.util;

import android.graphics.drawable.Drawable;
import android.view.View;

public class ViewUtils {

	private ViewUtils() {

	}

	/**
	 * Sets the background drawable; null clears it.
	 */
	public static void setDrawableBackground(View view, Drawable drawable) {
		view.setBackground(drawable);
	}
}
