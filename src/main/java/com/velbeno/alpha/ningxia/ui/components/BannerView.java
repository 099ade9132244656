/*
 * An auto-scrolling image carousel with a row of dot indicators and a caption, built on
 * BannerViewPager. setData stores the items, builds one dot per item when there are at least two,
 * and installs a pager adapter that inflates, binds and recycles image views. A Handler-posted
 * task moves the pager one page every few seconds. The page-change listener then moves the dot
 * highlight, rewrites the caption and, once the pager settles, queues the next move. Touches on
 * the pager pause the loop and a finger lift restarts it, and pause and resume let the host stop
 * and restart it.
 */
package com.velbeno.alpha.ningxia.ui.components;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.velbeno.alpha.ningxia.R;
import com.velbeno.alpha.ningxia.sys.AppGlobals;
import com.velbeno.alpha.ningxia.utils.ImageUtils;
import com.nornezo.sdk.models.catalog.Content;
import com.nornezo.sdk.models.catalog.ImageFile;

import java.util.ArrayList;
import java.util.List;

public class BannerView extends FrameLayout {
    private Context context;
    private BannerViewPager viewPager = null;
    private LinearLayout pointContainer;
    private BannerPagerAdapter pagerAdapter;
    private TextView titleView;
    private List<Content> contents;
    /**
     * Handler() binds to the constructing thread's Looper, so the view must be built on a thread
     * that has one, normally the UI thread, where the task then runs.
     */
    private Handler handler = new Handler();

    private ImageView tempDot = null;

    private ImageView[] dots = null;

    /**
     * Pager position p is shown as item p - 1, so 1 is the first item; the task increments this
     * before each move.
     */
    private int currentPosition = 1;

    public BannerView(Context context) {
        super(context);
        initView(context);
    }

    public BannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.layout_banner, this);

        viewPager = (BannerViewPager) findViewById(R.id.bv_viewPager);
        viewPager.setOnPageChangeListener(new PageChangeListener());
        // Any event other than ACTION_UP, such as down, move or cancel, drops the pending move and
        // ACTION_UP queues a fresh one. Returning false leaves the event to the pager, so swiping
        // still works.
        viewPager.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(final View v, final MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_UP: {
                        scheduleNext();
                        break;
                    }
                    default: // 如果不是松开手的事件理解停止广播。
                        cancelScheduled();
                        break;
                }
                return false;
            }
        });
        pointContainer = (LinearLayout) findViewById(R.id.ll_viewGroup);
        titleView = (TextView) findViewById(R.id.tv_name);

        // This must run after inflation because it reads the pager's layout params.
        adjustSize();
    }

    /**
     * 3秒后轮播下一张
     */
    private void scheduleNext() {
        // Cancelling first keeps at most one move queued, so a finger lift followed by an idle
        // state restarts the wait instead of queuing two moves.
        cancelScheduled();
        handler.postDelayed(autoScrollTask, 3000);
    }

    private void cancelScheduled() {
        handler.removeCallbacks(autoScrollTask);
    }

    /**
     * Does nothing until setData has built dots, which only happens with two or more items. From
     * the last page the counter goes on to dots.length + 1, the pager's copy of the first page,
     * which the pager swaps for the first once settled; with 3 dots it runs 2, 3, 4, then 2.
     */
    private Runnable autoScrollTask = new Runnable() {
        public void run() {
            try {
                // An exception is swallowed here. With no page change no idle state follows, so
                // nothing queues another move until a touch, resume or setData.
                if (null != dots) {
                    currentPosition++;
                    // The counter goes back to 1 on reaching dots.length + 2, so it never passes
                    // dots.length + 1; with 3 dots it resets at 5.
                    if (currentPosition == dots.length + 2) {
                        currentPosition = 1;
                    }
                    viewPager.setCurrentItem(currentPosition);

                }
            } catch (Exception e) {
            }
        }
    };

    private final class PageChangeListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageScrollStateChanged(int state) {
            // 当滚动状态为静止时，再广播一次
            if (state == ViewPager.SCROLL_STATE_IDLE) {
                // Each settle, including one caused by the task itself, queues the next advance,
                // which keeps the loop running.
                scheduleNext();
            }
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(final int newIndex) {

            // Positions 0 and dots.length + 1 leave the dots, the caption and currentPosition
            // unchanged. This keeps index inside 0..dots.length - 1. With a single item dots is
            // null, so this also returns.
            if (newIndex == 0 || null ==dots ||newIndex== dots.length+1) {
                return;
            }
            // Syncing here lets the auto-move continue from a page the user swiped to.
            currentPosition = newIndex;

            int index = newIndex - 1;

            dots[index].setBackgroundResource(R.color.text_FF9800);
            for (int i = 0; i < dots.length; i++) {
                if (index != i) {
                    dots[i].setBackgroundResource(R.color.white);
                }

            }

            // The caption defaults to name and is replaced by remark for type "直播", by description
            // for "专题" and by viewpoints otherwise, each only when non-empty. type must be
            // non-null because equals is called on it.
            titleView.setText(contents.get(index).name);
            if (contents.get(index).type.equals("直播")) {
                if (!TextUtils.isEmpty(contents.get(index).remark)) {
                    titleView.setText(contents.get(index).remark);
                }
            } else if (contents.get(index).type.equals("专题")) {
                if (!TextUtils.isEmpty(contents.get(index).description)) {
                    titleView.setText(contents.get(index).description);
                }
            } else {
                if (!TextUtils.isEmpty(contents.get(index).viewpoints)) {
                    titleView.setText(contents.get(index).viewpoints);
                }
            }

        }

    }

    private void adjustSize() {
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) viewPager
                .getLayoutParams();
        layoutParams.width = AppGlobals.screenWidth;
        // The height is screen width / 2.13, truncated; a 1080-pixel width gives 507. The params
        // come from the pager but are applied to this banner, and the cast needs the pager's
        // parent to be a FrameLayout.
        layoutParams.height = (int)(AppGlobals.screenWidth / 2.13);
        this.setLayoutParams(layoutParams);
    }

    public void setData(List<Content> items, OnItemClickListener listener) {
        // A null or empty list keeps the previous items, dots and adapter.
        if (items == null || items.size() == 0)
            return;
        contents = items;
        // Old dots are cleared so repeated calls do not stack indicators.
        pointContainer.removeAllViews();
        int dotscount = items.size();
        // With one item no dots are built and no move is queued. dots is reset to null so the task
        // and onPageSelected both do nothing.
        if (dotscount > 1) {
            dots = new ImageView[dotscount];
            for (int i = 0; i < dotscount; i++) {
                tempDot = new ImageView(context);
                // Each dot is a VDP_15 by VDP_5 bar with a VDP_5 left gap, and only the first
                // starts highlighted.
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(getResources().getDimensionPixelOffset(R.dimen.VDP_15), getResources().getDimensionPixelOffset(R.dimen.VDP_5));
                params.setMargins(getResources().getDimensionPixelOffset(R.dimen.VDP_5), 0, 0, 0);
                params.gravity = Gravity.CENTER_VERTICAL;
                tempDot.setLayoutParams(params);
                dots[i] = tempDot;
                if (i == 0) {
                    dots[i].setBackgroundResource(R.color.text_FF9800);
                } else {
                    dots[i].setBackgroundResource(R.color.white);
                }
                pointContainer.addView(dots[i]);
            }

            pagerAdapter = new BannerPagerAdapter(context, items, listener);
            viewPager.setAdapter(pagerAdapter);
            scheduleNext();
        } else {
            dots = null;
            pagerAdapter = new BannerPagerAdapter(context, items, listener);
            viewPager.setAdapter(pagerAdapter);
        }
    }

    private class BannerPagerAdapter extends PagerAdapter {
        /**
         * The constructor replaces this initial list with the caller's list, which is the same
         * object held in contents.
         */
        private List<Content> items = new ArrayList<>();
        private Context context;
        private OnItemClickListener listener;
        /**
         * destroyItem adds views that leave the pager and instantiateItem takes from the front, so
         * views are reused in the order they were released.
         */
        private ArrayList<SimpleDraweeView> recycledViews;

        public BannerPagerAdapter(Context context, List<Content> items, OnItemClickListener listener) {
            this.context = context;
            this.items = items;
            this.listener = listener;
            this.recycledViews = new ArrayList<>();
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup parent, final int position) {
            final SimpleDraweeView imageView;
            if (recycledViews.isEmpty()) {
                imageView = (SimpleDraweeView) LayoutInflater.from(context).inflate(R.layout.banner_imageview, null, false);
            } else {
                imageView = recycledViews.remove(0);
            }
            // A new listener is set on every bind, so a recycled view reports its current
            // position. A null item listener throws on tap.
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onItemClick(items.get(position), position, v);
                }
            });
            parent.addView(imageView);

            // Items of type "直播" pick their image with "5", "7", "4" and all others with "5", "3",
            // "4". A missing file clears the view so a recycled view drops its old picture.
            if (items.get(position).type.equals("直播")) {
                ImageFile imageFile = ImageUtils.getImageFile(items.get(position).getImageFiles(), "5", "7", "4");
                if (imageFile != null) {
                    imageView.setImageURI(Uri.parse(imageFile.url));
                } else {
                    imageView.setImageURI((Uri) null);
                }
            } else {
                ImageFile imageFile = ImageUtils.getImageFile(items.get(position).getImageFiles(), "5", "3", "4");
                if (imageFile != null) {
                    imageView.setImageURI(Uri.parse(imageFile.url));
                } else {
                    imageView.setImageURI((Uri) null);
                }
            }
            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            SimpleDraweeView view = (SimpleDraweeView) object;
            container.removeView(view);
            recycledViews.add(view);
        }
    }

    /**
     * Also safe with a single item, since the queued task checks dots before moving.
     */
    public void resume() {
        scheduleNext();
    }

    public void pause() {
        cancelScheduled();
    }

    public interface OnItemClickListener {
        void onItemClick(Content item, int position, View view);
    }
}
