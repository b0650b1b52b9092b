package com.ixraren.jixue.util;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;

public class DrawableUtil {

	/**
	 * A background in normalColor, pressedColor while pressed, with the given corner radii.
	 */
	public static Drawable createSelector(int normalColor, int pressedColor, float[] radii) {
		StateListDrawable selector = new StateListDrawable();
		// The pressed state goes first: the first matching state wins, and the empty set below
		// matches every state.
		selector.addState(new int[] {android.R.attr.state_pressed}, shape(pressedColor, radii));
		selector.addState(new int[0], shape(normalColor, radii));
		return selector;
	}

	private static Drawable shape(int colorRes, float[] radii) {
		GradientDrawable shape = new GradientDrawable();
		shape.setColor(DensityUtil.getColor(colorRes));
		shape.setCornerRadii(radii);
		return shape;
	}
}
