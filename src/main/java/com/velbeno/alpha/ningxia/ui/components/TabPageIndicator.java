/*
 * Shows one text tab per page of a bound ViewPager inside a horizontal scroller and keeps the tab
 * selection and the pager position in step. setViewPager registers this view as the pager's
 * page-change listener and builds the tabs from the adapter's titles. setCurrentItem then moves
 * the pager, restyles every tab and posts a scroll that centres the chosen tab. Page events are
 * forwarded to an optional outer listener, tab clicks move the pager, and a click on the tab
 * already shown is reported as a reselection. The style setters only record values: text size,
 * margin and equal width apply to tabs built by the next refreshTabs, and colours and backgrounds
 * apply on the next setCurrentItem.
 */
package com.velbeno.alpha.ningxia.ui.components;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velbeno.alpha.ningxia.R;
import com.velbeno.alpha.ningxia.ui.components.listener.PageIndicatorListener;

/**
 * Horizontally scrollable row of tabs bound to a {@link ViewPager}.
 */
public class TabPageIndicator extends HorizontalScrollView implements
		PageIndicatorListener {
	/** Title text used when no title is provided by the adapter. */
	private static final CharSequence EMPTY_TITLE = "";

	/**
	 * Interface for a callback when the selected tab has been reselected.
	 */
	public interface OnTabReselectedListener {
		/**
		 * Callback when the selected tab has been reselected.
		 * 
		 * @param position
		 *            Position of the reselected tab.
		 */
		void onTabReselected(int position);
	}

	/**
	 * Holds the pending centring scroll so that a newer request, or detaching from the window, can
	 * cancel it; the runnable clears this field once it has run.
	 */
	private Runnable scrollRunnable;
	private ViewPager viewPager;
	private ViewPager.OnPageChangeListener pageChangeListener;
	private final TabContainerLayout tabContainer;
	/**
	 * Cap on each tab's measured width, set in onMeasure; -1 leaves tabs uncapped.
	 */
	private int maxTabWidth;
	/**
	 * Index last passed to setCurrentItem; refreshTabs clamps it to the new tab count, and
	 * onMeasure reuses it to recentre the strip.
	 */
	private int selectedIndex;
	private OnTabReselectedListener reselectedListener;
	private final View.OnClickListener tabClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			TabView tabView = (TabView) view;
			// The pager's item is read before switching, so a tap on the tab already shown can be
			// told apart and reported as a reselection.
			final int oldSelected = viewPager.getCurrentItem();
			final int newSelected = tabView.getPosition();
			viewPager.setCurrentItem(newSelected);
			if (oldSelected == newSelected && reselectedListener != null) {
				reselectedListener.onTabReselected(newSelected);
			}
		}
	};

	private boolean equalWidth = false;
	private int textSize = getResources().getDimensionPixelSize(
			R.dimen.VDP_13);
	private int tabMargin = getResources().getDimensionPixelSize(R.dimen.VDP_5);
	/**
	 * These four fields hold resource IDs, not colour values; setCurrentItem resolves the colours
	 * through getResources().getColor.
	 */
	private int selectedBackground = R.color.transparent;
	private int unselectedBackground = R.color.transparent;
	private int selectedColor = R.color.text_ed4734;
	private int unselectedColor = R.color.text_666666;

	public TabPageIndicator(Context context) {
		this(context, null);
	}

	public TabPageIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);

		setHorizontalScrollBarEnabled(false);

		tabContainer = new TabContainerLayout(context, 0);
		addView(tabContainer, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.MATCH_PARENT));
	}

	public void setOnTabReselectedListener(OnTabReselectedListener listener) {
		reselectedListener = listener;
	}

	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		final int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		// An exact width makes the scroller fill its viewport, so the tab strip stretches to at
		// least that width.
		final boolean lockedExpanded = widthMode == MeasureSpec.EXACTLY;
		setFillViewport(lockedExpanded);

		final int childCount = tabContainer.getChildCount();
		if (childCount > 1
				&& (widthMode == MeasureSpec.EXACTLY || widthMode == MeasureSpec.AT_MOST)) {
			// With more than two tabs each may take at most 40% of the width, and with two at most
			// half. For a 1000 px spec, three tabs cap at 400 px and two at 500 px; a single tab
			// or an unspecified width leaves tabs uncapped.
			if (childCount > 2) {
				maxTabWidth = (int) (MeasureSpec.getSize(widthMeasureSpec) * 0.4f);
			} else {
				maxTabWidth = MeasureSpec.getSize(widthMeasureSpec) / 2;
			}
		} else {
			maxTabWidth = -1;
		}

		// The widths before and after super.onMeasure are compared, so that a change of size under
		// an exact width re-runs setCurrentItem.
		final int oldWidth = getMeasuredWidth();
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		final int newWidth = getMeasuredWidth();

		if (lockedExpanded && oldWidth != newWidth) {
			// Recenter the tab display if we're at a new (scrolled) position.
			setCurrentItem(selectedIndex);
		}
	}

	private void scrollToTab(int position) {
		final View tabView = tabContainer.getChildAt(position);
		if (scrollRunnable != null) {
			removeCallbacks(scrollRunnable);
		}
		// The position is computed inside the posted runnable, so it uses the tab's laid-out left
		// edge and width. Example: a tab at left 600 px and 200 px wide in a 1000 px view gives
		// 600 - (1000 - 200) / 2 = 200, which centres the tab.
		scrollRunnable = new Runnable() {
			@Override
			public void run() {
				final int scrollPos = tabView.getLeft()
						- (getWidth() - tabView.getWidth()) / 2;
				smoothScrollTo(scrollPos, 0);
				scrollRunnable = null;
			}
		};
		post(scrollRunnable);
	}

	@Override
	public void onAttachedToWindow() {
		super.onAttachedToWindow();
		// A scroll cancelled by onDetachedFromWindow is posted again when the view returns to a
		// window, because the field still holds it.
		if (scrollRunnable != null) {
			post(scrollRunnable);
		}
	}

	@Override
	public void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		if (scrollRunnable != null) {
			removeCallbacks(scrollRunnable);
		}
	}

	public void setSelectedBackground(int drawableId) {
		this.selectedBackground = drawableId;
	}

	public void setUnSelectedBackground(int drawableId) {
		this.unselectedBackground = drawableId;
	}

	public void setSelectedColor(int ColorId) {
		this.selectedColor = ColorId;
	}

	public void setUnSelectedColor(int ColorId) {
		this.unselectedColor = ColorId;
	}

	public void setWeight(boolean isWeight) {
		equalWidth = isWeight;
	}

	public void setTextSize(int textSize) {
		this.textSize = textSize;
	}

	public void setTextSpan(int padding) {
		this.tabMargin = padding;
	}

	/**
	 * refreshTabs passes only iconResId 0, so tabs built there get no left icon.
	 */
	private void addTab(int index, CharSequence text, int iconResId) {
		final TabView tabView = new TabView(getContext());
		tabView.position = index;
		tabView.setOnClickListener(tabClickListener);
		tabView.setText(text);
		tabView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
		// Marquee with a repeat limit of -1 and a single line keeps long titles on one line and
		// scrolls them without limit; the cap in TabView.onMeasure decides when they are cut.
		tabView.setMarqueeRepeatLimit(-1);
		tabView.setSingleLine();
		tabView.setGravity(Gravity.CENTER);
		tabView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
		// Padding is fixed in raw pixels and is not scaled by screen density.
		tabView.setPadding(20, 5, 20, 5);
		// Equal-width tabs each get weight 1 so they share the strip, while other tabs wrap their
		// text; in both cases every tab after the first gets tabMargin on its left.
		if (equalWidth) {
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
					LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
			layoutParams.weight = 1;
			if (index != 0) {
				layoutParams.setMargins(tabMargin, 0, 0, 0);
			}
			tabView.setLayoutParams(layoutParams);
		} else {
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
			if (index != 0) {
				layoutParams.setMargins(tabMargin, 0, 0, 0);
			}
			tabView.setLayoutParams(layoutParams);
		}

		if (iconResId != 0) {
			tabView.setCompoundDrawablesWithIntrinsicBounds(iconResId, 0, 0, 0);
		}

		tabContainer.addView(tabView);
	}

	@Override
	public void onPageScrolled(int position, float positionOffset,
			int positionOffsetPixels) {
		if (pageChangeListener != null) {
			pageChangeListener.onPageScrolled(position, positionOffset,
					positionOffsetPixels);
		}
	}

	@Override
	public void onPageSelected(int position) {
		setCurrentItem(position);
		if (pageChangeListener != null) {
			pageChangeListener.onPageSelected(position);
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		if (pageChangeListener != null) {
			pageChangeListener.onPageScrollStateChanged(state);
		}
	}

	public void setViewPager(ViewPager view) {
		// Binding the same pager twice does nothing. For a different earlier pager every
		// page-change listener is cleared, including any that other code added, not only this
		// view.
		if (viewPager == view) {
			return;
		}
		if (viewPager != null) {
			viewPager.clearOnPageChangeListeners();
		}

		final PagerAdapter adapter = view.getAdapter();
		if (adapter == null) {
			throw new IllegalStateException(
					"ViewPager does not have adapter instance.");
		}

		viewPager = view;
		viewPager.addOnPageChangeListener(this);
		refreshTabs();
	}

	public void refreshTabs() {
		// All tabs are rebuilt from the adapter, and a null title becomes empty text.
		tabContainer.removeAllViews();

		PagerAdapter adapter = viewPager.getAdapter();
		final int count = adapter.getCount();
		for (int i = 0; i < count; i++) {
			CharSequence title = adapter.getPageTitle(i);
			if (title == null) {
				title = EMPTY_TITLE;
			}
			addTab(i, title, 0);
		}

		// Example: a selected index of 5 with 3 pages becomes 2. With zero pages the index is left
		// as it is.
		if (count > 0 && selectedIndex >= count) {
			selectedIndex = (count - 1);
		}
		setCurrentItem(selectedIndex);
		requestLayout();
	}

	public void setCurrentItem(int item) {
		if (viewPager == null) {
			throw new IllegalStateException(
					"ViewPager has not been bound.");
		}
		// Moving the pager reports the page through onPageSelected, which calls back into this
		// method with the same index; that second call leaves the pager where it is, so the
		// recursion stops there.
		selectedIndex = item;
		viewPager.setCurrentItem(item);

		final int tabCount = tabContainer.getChildCount();
		// Every tab is restyled on each call, and only the matching tab is scrolled to; an index
		// outside the tab range leaves all tabs unselected.
		for (int i = 0; i < tabCount; i++) {
			final View child = tabContainer.getChildAt(i);
			final boolean isSelected = (i == item);
			child.setSelected(isSelected);
			if (isSelected) {
				scrollToTab(item);
				child.setBackgroundResource(selectedBackground);
				((TextView) child).setTextColor(getResources().getColor(
						selectedColor));
			} else {
				child.setBackgroundResource(unselectedBackground);
				((TextView) child).setTextColor(getResources().getColor(
						unselectedColor));
			}
		}
	}

	@Override
	public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
		pageChangeListener = listener;
	}

	private class TabView extends TextView {
		private int position;

		public TabView(Context context) {
			super(context, null, 0);
		}

		@Override
		public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);

			// Re-measure if we went beyond our maximum size.
			if (maxTabWidth > 0 && getMeasuredWidth() > maxTabWidth) {
				// Re-measuring with an exact spec of maxTabWidth forces the tab to that width; for
				// example, a 550 px title under a 400 px cap is measured at 400 px.
				super.onMeasure(
						MeasureSpec.makeMeasureSpec(maxTabWidth,
								MeasureSpec.EXACTLY), heightMeasureSpec);
			}
		}

		public int getPosition() {
			return position;
		}
	}

}
