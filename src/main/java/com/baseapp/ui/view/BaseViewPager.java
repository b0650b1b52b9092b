/*
 * A ViewPager with only the two-argument constructor, the one used when the view is inflated from
 * layout XML.
 */
package com.baseapp.ui.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * The app's pager of tabs.
 */
public class BaseViewPager extends ViewPager {

	public BaseViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
