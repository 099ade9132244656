/*
 * Extends ConvenientBanner so it can keep horizontal swipes from an enclosing container. Once
 * setParentView is given a ViewGroup, every dispatch, intercept check and touch event asks that
 * parent not to intercept, then defers to ConvenientBanner. Without a parent it behaves exactly
 * like ConvenientBanner.
 */
package com.velbeno.alpha.ningxia.ui.components;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewGroup;

import com.bigkoo.convenientbanner.ConvenientBanner;

public class CusConvenientBanner<T> extends ConvenientBanner {
	private ViewGroup parentView;

	public void setParentView(ViewGroup parentView) {
		this.parentView = parentView;
	}

	public CusConvenientBanner(Context context) {
		super(context);
	}

	public CusConvenientBanner(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Asking in dispatchTouchEvent covers every event, even those a child consumes; the two
		// overrides below repeat the request.
		if (parentView != null) {
			parentView.requestDisallowInterceptTouchEvent(true);
		}
		return super.dispatchTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (parentView != null) {
			parentView.requestDisallowInterceptTouchEvent(true);
			}
		return super.onTouchEvent(event);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (parentView != null) {
			parentView.requestDisallowInterceptTouchEvent(true);
			}
		return super.onInterceptTouchEvent(ev);
	}

}
