/*
 * Builds a non-looping image carousel of Content items, with a row of dot indicators and a title
 * line under it. The constructor inflates the layout and sizes the pager. setupBanner then makes
 * one dot per item, hands the list to the banner through a holder factory and starts a 3-second
 * auto-advance. Each page selection updates currentPosition, currentItemView, the dots and the
 * title, and an idle scroll state schedules the next advance. Clicks on a page go through the
 * shared BannerItemListener, which dispatches a Bundle to EventCenter according to the item's
 * activity flag and type.
 */
package com.velbeno.alpha.ningxia.ui.components;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velbeno.alpha.ningxia.R;
import com.velbeno.alpha.ningxia.event.EventCenter;
import com.velbeno.alpha.ningxia.model.enums.PlayFrom;
import com.velbeno.alpha.ningxia.sys.AppGlobals;
import com.velbeno.alpha.ningxia.utils.ImageUtils;
import com.nornezo.sdk.models.catalog.Content;

import java.util.ArrayList;
import java.util.List;

/**
 * 专题顶部图片
 * 
 */
public class TopicBannerView extends LinearLayout {
	ViewGroup parentView;
	Context context;
	public CusConvenientBanner banner;
	LinearLayout indicatorContainer;
	TextView titleView;
	List<ImageView> indicators;
	/**
	 * Page view found through the tag that UpdateUI sets to its position; it stays null until a
	 * page selection is first reported.
	 */
	public BannerTopicItemView currentItemView;

	private String parentCode;
	private int selectedDrawable, unselectedDrawable;
	public List<Content> contents;

	public CusConvenientBanner getmViewPager() {
		return banner;
	}

	private Handler handler = new Handler();
	/**
	 * Index of the page last selected or last advanced to; the auto-advance task increments it.
	 */
	private int currentPosition = 0;

	public TopicBannerView(Context context, List<Content> contents, String parentCode,
			ViewGroup parentView) {
		super(context);
		this.context = context;
		this.parentCode = parentCode;
		this.parentView = parentView;
		// initViews runs before contents is assigned and setupBanner runs after it, because
		// setupBanner reads contents for the dots and pages.
		initViews();
		this.contents = contents;
		setupBanner();
	}

	private void initViews() {
		selectedDrawable = R.drawable.wasu_point_seleted;
		unselectedDrawable = R.drawable.wasu_point_notselected;
		int pageGap = (int) context.getResources().getDimension(
				R.dimen.x60);
		int itemWidth = (int) context.getResources().getDimension(
				R.dimen.x90);

		View view = LayoutInflater.from(context).inflate(
				R.layout.topic_banner, this, true);
		banner = (CusConvenientBanner) view.findViewById(R.id.bannerviewPager);
		titleView = (TextView) view.findViewById(R.id.tv_name);
		indicatorContainer = (LinearLayout) view
				.findViewById(R.id.ll_viewGroup);

		LayoutParams layoutParams = (LayoutParams) banner.getLayoutParams();
		// The height keeps a 261:492 proportion to the width left after subtracting pageGap and
		// itemWidth from the screen width. Example with a 1080 px screen, pageGap 60 and itemWidth
		// 90: (1080 - 60 - 90) * 261 / 492 = 493 px after integer division.
		layoutParams.height = (getResources().getDisplayMetrics().widthPixels
				- pageGap - itemWidth) * 261 / 492;
		banner.setLayoutParams(layoutParams);

		// Horizontal padding with clipping turned off lets neighbouring pages show at the edges,
		// and a negative page margin of itemWidth pulls them closer; the transformer then shrinks
		// those off-centre pages.
		banner.getViewPager().setPadding(pageGap, 0, pageGap, 0);
		banner.getViewPager().setClipToPadding(false);
		banner.getViewPager().setPageMargin(-itemWidth);
		banner.setPageTransformer(new ScalePageTransformer(context, 0.8f));
		banner.setCanLoop(false);
	}

	private void setupBanner() {
		indicators = new ArrayList<ImageView>();
		for (int i = 0; i < contents.size(); i++) {
			addIndicator(contents.get(i), i);
		}

		banner.setPages(new com.bigkoo.convenientbanner.holder.CBViewHolderCreator<BannerHolder>() {
			@Override
			public BannerHolder createHolder() {
				// Each holder gets the item count, the click listener and AppGlobals.channelName
				// as its parentCode argument, not this view's parentCode.
				return new BannerHolder(contents.size(), listener,
						AppGlobals.channelName);
			}
		}, contents);

		banner.getViewPager().setOnPageChangeListener(
				new ViewPager.OnPageChangeListener() {
					@Override
					public void onPageSelected(int position) {
						currentPosition = position;
						currentItemView = (BannerTopicItemView) getmViewPager()
								.findViewWithTag(position);
						// Positions past the end of the list wrap round: with 3 items, position 4
						// updates the dots and title for item 1, while currentItemView is still
						// looked up by the unwrapped position.
						if (position >= contents.size()) {
							position %= contents.size();
						}
						setBannerCurTitle(position);
					}

					@Override
					public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
					}

					@Override
					public void onPageScrollStateChanged(int state) {
						if (state == ViewPager.SCROLL_STATE_IDLE) {// 停止滚动后重新开始自动轮播
							startAutoScroll();
						}
					}
				});
		banner.setParentView(parentView);
		// The first item's dot and title are set directly rather than waiting for a selection
		// event for the initial page.
		setBannerCurTitle(0);
		startAutoScroll();
	}

	/** 添加Banner的标记点 */
	private void addIndicator(Content contentCard, int position) {
		final ImageView point = new ImageView(context);
		LayoutParams layoutParams = new LayoutParams(
				ImageUtils.dip2px(context, 4.0f),
				ImageUtils.dip2px(context, 4.0f));
		layoutParams.leftMargin = ImageUtils.dip2px(context, 5.0f);
		point.setLayoutParams(layoutParams);

		point.setBackgroundResource(unselectedDrawable);
		indicators.add(point);
		if (position == 0) {// 默认选中第一张图片
			indicators.get(position).setBackgroundResource(selectedDrawable);
		} else {
			indicators.get(position).setBackgroundResource(unselectedDrawable);
		}
		indicatorContainer.addView(point);
	}

	private void setBannerCurTitle(int position) {
		try {
			for (int i = 0; i < indicators.size(); i++) {
				if (i == position) {
					if (indicators.get(i) != null) {
						indicators.get(i).setBackgroundResource(selectedDrawable);
					}
				} else {
					if (indicators.get(i) != null) {
						indicators.get(i).setBackgroundResource(
								unselectedDrawable);
					}
				}
			}

			// 标题的显示
			titleView.setText(contents.get(position).name);

			// The title is the item's name, extended with "|" and a second field when that field
			// is non-empty: remark for the first type literal, description for the second, and
			// viewpoints for every other type. For example, name "A" with remark "B" gives "A|B".
			if (contents.get(position).type.equals("直播")) {
				if (!TextUtils.isEmpty(contents.get(position).remark)) {
					titleView.setText(contents.get(position).name + "|"
							+ contents.get(position).remark);
				}
			} else if (contents.get(position).type.equals("专题")) {
				if (!TextUtils.isEmpty(contents.get(position).description)) {
					titleView.setText(contents.get(position).name + "|"
							+ contents.get(position).description);
				}
			} else {
				if (!TextUtils.isEmpty(contents.get(position).viewpoints)) {
					titleView.setText(contents.get(position).name + "|"
							+ contents.get(position).viewpoints);
				}
			}
		} catch (Exception e) {
		}
	}

	BannerItemListener listener = new BannerItemListener() {
		/** 每一个Item的事件 */
		@Override
		public void onItemClick(View view, Content contentCard, int position) {
			// Items with activity "1" dispatch code 21 with their staticUrl and name. All other
			// items get folder_code set to parentCode and dispatch code 4: the first type literal
			// carries a from value, and the rest carry parent_code.
			if ("1".equals(contentCard.activity)) {// 活动类
				Bundle bundle = new Bundle();
				bundle.putString("url", contentCard.staticUrl);
				bundle.putString("name", contentCard.name);
				EventCenter.getInstance().dispatch(
						21, bundle);
			} else {
				/** 设置他的folderCode */
				contentCard.folder_code = parentCode;
				if (contentCard.type.equals("直播")) {
					Bundle bundle = new Bundle();
					bundle.putInt("from", PlayFrom.Live.value());
					bundle.putSerializable("content",
							contentCard);
					EventCenter.getInstance().dispatch(
							4, bundle);
				} else {
					Bundle bundle = new Bundle();
					bundle.putString("parent_code", parentCode);
					bundle.putSerializable("content",
							contentCard);
					EventCenter.getInstance().dispatch(
							4, bundle);
				}
			}
		}

		@Override
		public void onItemLongClick(View view, int position, Content contentCard) {

		}

		@Override
		public void onBannerFinished() {

		}
	};

	/** Banner条目的回调 */
	public interface BannerItemListener {
		void onItemClick(View view, Content contentCard, int position);

		void onItemLongClick(View view, int position, Content contentCard);

		void onBannerFinished();
	}

	/** 自动切换到下一页 */
	private Runnable autoScrollTask = new Runnable() {
		@Override
		public void run() {
			try {
				if (indicators != null) {
					// The pre-increment wraps at the dot count, so with 3 items the order runs 1,
					// 2, 0, 1. The task runs once per post; the next run is scheduled by
					// startAutoScroll when the pager reports an idle scroll state.
					if (++currentPosition == indicators.size()) {
						currentPosition = 0;
					}
					banner.getViewPager().setCurrentItem(currentPosition);
				}
			} catch (Exception e) {
			}
		}
	};

	/** 3秒后切换到下一页 */
	private void startAutoScroll() {
		// Removing any pending run first keeps at most one advance queued on the handler.
		stopAutoScroll();
		handler.postDelayed(autoScrollTask, 3000);
	}

	public void stopAutoScroll() {
		handler.removeCallbacks(autoScrollTask);
	}

	class ScalePageTransformer implements ViewPager.PageTransformer {
		private float minScale;
		private Context context;

		public ScalePageTransformer(Context context, float minScale) {
			this.context = context;
			this.minScale = minScale;
		}

		@Override
		public void transformPage(View page, float position) {
			ViewPager vp = (ViewPager) page.getParent();
			int scrollX = vp.getScrollX();
			int parentWidth = vp.getMeasuredWidth()
					- vp.getPaddingLeft() - vp.getPaddingRight();// 去掉内边距后的宽度
			// The offset is the page's distance from the pager's centre, in units of the padded
			// content width: 0 means centred and ±1 means one content width away.
			float offset = (page.getLeft() - scrollX - (vp
					.getMeasuredWidth() - page.getWidth()) / 2.0f)
					/ parentWidth;
			if (offset < -1) {
				page.setScaleX(minScale);
				page.setScaleY(minScale);
			} else if (offset <= 1) {
				// The scale falls linearly from 1 at the centre to minScale at ±1. With minScale
				// 0.8, an offset of 0.5 gives 0.8 + 0.2 * 0.5 = 0.9, and pages beyond ±1 stay at
				// 0.8.
				float scale = minScale + (1 - minScale)
						* (1 - Math.abs(offset));
				page.setScaleX(scale);
				page.setScaleY(scale);

			} else {
				page.setScaleX(minScale);
				page.setScaleY(minScale);
			}
		}
	}

	/** Banner的Item视图 */
	class BannerHolder implements com.bigkoo.convenientbanner.holder.Holder<Content> {
		/**
		 * Holds the view from the last createView(Context) call. The factory in setupBanner makes a new
		 * holder each time, so each holder binds its own view.
		 */
		BannerTopicItemView itemView;
		private BannerItemListener listener;
		private int count;
		private String parentCode;

		public BannerHolder(int count, BannerItemListener listener,
				String parentCode) {
			this.count = count;
			this.listener = listener;
			this.parentCode = parentCode;
		}

		@Override
		public View createView(Context context) {
			itemView = new BannerTopicItemView(context);
			return itemView;
		}

		@Override
		public void UpdateUI(Context context, final int position, final Content contentCard) {
			// The tag is the position, which the page-change listener passes to findViewWithTag to
			// locate currentItemView.
			itemView.setContent(contentCard);
			itemView.setTag(position);
			// onItemLongClick is called on every bind, and in this class's listener it does
			// nothing.
			listener.onItemLongClick(itemView, position, contentCard);
			itemView.setOnImageClickListener(new BannerTopicItemView.OnImageClickListener() {
				@Override
				public void onImageClick(View v) {
					listener.onItemClick(v, contentCard, position);
				}
			});

			// onBannerFinished fires when the last position is bound, judged against the list size
			// passed in when the holder was created.
			if (position == count - 1) {
				listener.onBannerFinished();
			}
		}
	}
}
