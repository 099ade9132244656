/*
 * A banner variant with side-peeking pages: the neighbouring pages show at both edges, the caption
 * is centred and joins the name and an extra field with "|", and the dot row is hidden.
 * setupLayout sizes the pager from the screen width and sets padding and page margin. setContents,
 * or setTopicItems after converting each TopicItem, builds dots and an adapter and starts the same
 * timed loop as BannerView. Touches, page selection and the settled state drive the loop as they
 * do there. The adapter recycles whole inflated roots and adjusts their height as they enter and
 * leave the pager.
 */
package com.velbeno.alpha.ningxia.ui.components;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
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
import com.velbeno.alpha.ningxia.utils.ImageUtils;
import com.nornezo.sdk.models.catalog.Content;
import com.nornezo.sdk.models.catalog.ImageFile;
import com.nornezo.sdk.models.catalog.TopicItem;

import java.util.ArrayList;
import java.util.List;

public class BannerViewTo extends FrameLayout {
    private Context context;
    private BannerViewPager viewPager = null;
    private LinearLayout pointContainer;
    private ToPagerAdapter pagerAdapter;
    private TextView titleView;
    private List<Content> contents;
    private Handler handler = new Handler();

    private ImageView tempDot = null;

    private ImageView[] dots = null;

    private int currentPosition = 1;

    /**
     * Computed once in setupLayout and used by the adapter for every page it binds.
     */
    private int itemHeight;

    public BannerViewTo(Context context) {
        super(context);
        initView(context);
    }

    private void initView(Context context) {
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.bannerto_layout, this);

        viewPager = (BannerViewPager) findViewById(R.id.bv_viewPager);
        viewPager.setOnPageChangeListener(new ToPageChangeListener());
        viewPager.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(final View v, final MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_UP: {
                        scheduleNext();
                        break;
                    }
                    default: // 如果不是松开手的事件理解停止广播。
                        stopAutoScroll();
                        break;
                }
                return false;
            }
        });
        pointContainer = (LinearLayout) findViewById(R.id.ll_viewGroup);
        titleView = (TextView) findViewById(R.id.tv_name);

        setupLayout();
    }

    public void setupLayout() {
        // The dots are still built and recoloured on selection, but their container is hidden.
        pointContainer.setVisibility(GONE);
        titleView.setGravity(Gravity.CENTER);

        // The cast needs the pager's parent in bannerto_layout to be a LinearLayout.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) viewPager
                .getLayoutParams();
        // Integer arithmetic with the multiply done first: width 1080 gives (1080 - 160 - 30) *
        // 163 / 347 = 145070 / 347 = 418. The 160 and 30 are raw pixels, not dimension resources.
        itemHeight = (getResources().getDisplayMetrics().widthPixels - 160 - 15 * 2) * 163 / 347;
        layoutParams.height = itemHeight;
        viewPager.setLayoutParams(layoutParams);

        // 160 px of padding on each side, with clipping to padding off, lets the neighbouring
        // pages draw in the side bands, and the page margin puts 30 px between pages.
        viewPager.setPadding(160, 0, 160, 0);
        viewPager.setClipToPadding(false);
        viewPager.setPageMargin(15 * 2);
    }

    /**
     * This only changes views whose params are ViewPager.LayoutParams; a missing or other params
     * type throws inside the try, the exception is swallowed and nothing changes.
     */
    private void setItemHeight(View v, int height) {
        try {
            ViewPager.LayoutParams layoutParams = (ViewPager.LayoutParams) v.getLayoutParams();
            layoutParams.height = height;
            v.setLayoutParams(layoutParams);
        } catch (Exception e) {

        }
    }

    /**
     * 3秒后轮播下一张
     */
    private void scheduleNext() {
        stopAutoScroll();
        handler.postDelayed(autoScrollTask, 3000);
    }

    /**
     * Public so the host can halt the loop. No matching public start exists; it restarts only on a
     * finger lift, a settled page or setContents.
     */
    public void stopAutoScroll() {
        handler.removeCallbacks(autoScrollTask);
    }

    private Runnable autoScrollTask = new Runnable() {
        public void run() {
            try {
                // Same loop as BannerView: the counter goes back to 1 at dots.length + 2, and the
                // pager's settle queues the next move.
                if (null != dots) {
                    currentPosition++;
                    if (currentPosition == dots.length + 2) {
                        currentPosition = 1;
                    }
                    viewPager.setCurrentItem(currentPosition);

                }
            } catch (Exception e) {
            }
        }
    };

    private final class ToPageChangeListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageScrollStateChanged(int state) {
            // 当滚动状态为静止时，再广播一次
            if (state == ViewPager.SCROLL_STATE_IDLE) {
                scheduleNext();
            }
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(final int newIndex) {

            // Positions 0 and dots.length + 1 are ignored, which keeps index = newIndex - 1 in
            // range; a single item leaves dots null and returns here.
            if (newIndex == 0 || null ==dots ||newIndex== dots.length+1) {
                return;
            }
            currentPosition = newIndex;

            int index = newIndex - 1;
            dots[index].setBackgroundResource(R.color.text_ed1c24);
            for (int i = 0; i < dots.length; i++) {
                if (index != i) {
                    dots[i].setBackgroundResource(R.color.text_aaaaaa);
                }

            }

            // With name "A" and a non-empty remark "B" on a "直播" item the caption is "A|B". An
            // empty extra field leaves just the name.
            titleView.setText(contents.get(index).name);
            if (contents.get(index).type.equals("直播")) {
                if (!TextUtils.isEmpty(contents.get(index).remark)) {
                    titleView.setText(contents.get(index).name + "|" + contents.get(index).remark);
                }
            } else if (contents.get(index).type.equals("专题")) {
                if (!TextUtils.isEmpty(contents.get(index).description)) {
                    titleView.setText(contents.get(index).name + "|" + contents.get(index).description);
                }
            } else {
                if (!TextUtils.isEmpty(contents.get(index).viewpoints)) {
                    titleView.setText(contents.get(index).name + "|" + contents.get(index).viewpoints);
                }
            }

        }

    }

    /**
     * A null or empty list returns before any conversion. Otherwise each TopicItem is converted
     * with toContent in order and passed on.
     */
    public void setTopicItems(List<TopicItem> items, BannerView.OnItemClickListener listener) {
        if (items == null || items.size() == 0)
            return;
        List<Content> templates = new ArrayList<>();
        for (TopicItem item : items) {
            templates.add(item.toContent());
        }
        setContents(templates, listener);
    }

    public void setContents(List<Content> items, BannerView.OnItemClickListener listener) {

        // A null or empty list keeps the previous contents, dots and adapter.
        if (items == null || items.size() == 0)
            return;
        contents = items;
        pointContainer.removeAllViews();
        int dotscount = items.size();
        // A single item gets no dots and no scheduled move, and dots is reset so the loop and the
        // selection handler do nothing.
        if (dotscount > 1) {
            dots = new ImageView[dotscount];
            for (int i = 0; i < dotscount; i++) {
                tempDot = new ImageView(context);
                // Square VDP_5 dots, with the first red and the rest grey.
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(getResources().getDimensionPixelOffset(R.dimen.VDP_5), getResources().getDimensionPixelOffset(R.dimen.VDP_5));
                params.setMargins(getResources().getDimensionPixelOffset(R.dimen.VDP_5), 0, 0, 0);
                params.gravity = Gravity.CENTER_VERTICAL;
                tempDot.setLayoutParams(params);
                dots[i] = tempDot;
                if (i == 0) {
                    dots[i].setBackgroundResource(R.color.text_ed1c24);
                } else {
                    dots[i].setBackgroundResource(R.color.text_aaaaaa);
                }
                pointContainer.addView(dots[i]);
            }

            pagerAdapter = new ToPagerAdapter(context, items, listener);
            viewPager.setAdapter(pagerAdapter);
            scheduleNext();
        } else {
            dots = null;
            pagerAdapter = new ToPagerAdapter(context, items, listener);
            viewPager.setAdapter(pagerAdapter);
        }
    }

    private class ToPagerAdapter extends PagerAdapter {
        private List<Content> items = new ArrayList<>();
        private Context context;
        private BannerView.OnItemClickListener listener;
        /**
         * Holds whole inflated roots, not just their image child, so the pool holds the same
         * objects that destroyItem receives.
         */
        private ArrayList<View> recycledViews;

        public ToPagerAdapter(Context context, List<Content> items, BannerView.OnItemClickListener listener) {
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
            final View root;
            if (recycledViews.isEmpty()) {
                root = LayoutInflater.from(context).inflate(R.layout.banner_round_imageview, null, false);
            } else {
                root = recycledViews.remove(0);
            }
            // The image is looked up inside the root on every bind, so fresh and recycled roots
            // are handled alike.
            final SimpleDraweeView imageView = (SimpleDraweeView) root.findViewById(R.id.img_ico);
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onItemClick(items.get(position), position, v);
                }
            });
            parent.addView(root);

            // "直播" items use "5", "7", "4" and all others "5", "3", "4"; a missing file clears the
            // image.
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
            // Runs after addView, so the root already holds the pager's params. It sets the full
            // height back on roots that destroyItem shrank.
            setItemHeight(root, itemHeight);
            return root;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            View view = (View) object;
            // A root leaving the pager is set 100 px shorter before it goes into the pool. Its
            // next bind sets the full height again.
            setItemHeight(view, itemHeight - 100);
            container.removeView(view);
            recycledViews.add(view);
        }
    }
}
