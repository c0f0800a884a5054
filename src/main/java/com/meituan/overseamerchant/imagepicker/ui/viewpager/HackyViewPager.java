/*
 * Runs ViewPager touch handling as usual but catches any IllegalArgumentException it throws, so a
 * touch gesture cannot crash the pager.
 */
package com.meituan.overseamerchant.imagepicker.ui.viewpager;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class HackyViewPager extends ViewPager {

	public HackyViewPager(Context context) {
		super(context);
	}

	public HackyViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * When the exception is caught, false is returned and the event counts as not consumed.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		boolean result = false;
		try {
            result = super.onTouchEvent(ev);
        } catch (IllegalArgumentException ex) {
            /*
               Hack to stop crashes in support library
             */
        }
		return result;
	}

	/**
	 * Same guard for interception: on the exception it returns false, so the pager does not take
	 * the gesture from its children.
	 */
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		boolean result = false;
		try {
            result = super.onInterceptTouchEvent(ev);
        } catch (IllegalArgumentException ex) {
            /*
               Hack to stop crashes in support library
             */
        }
		return result;
	}

}
