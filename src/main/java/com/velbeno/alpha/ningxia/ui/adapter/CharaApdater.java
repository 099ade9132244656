/*
 * Backs a RecyclerView whose rows come from a list of Topic objects, choosing one of five row
 * layouts from each topic's columnType string. Each bind fills a row's header image or title, then
 * builds its inner content: a banner of topic items, a two-column grid, a tappable ad image, a
 * tabbed horizontal list, or a BannerViewTo. Taps in the grid, the tabbed list, the ad image and
 * the BannerViewTo go to openContent, which posts a Bundle through EventCenter. The adapter keeps
 * the latest banner views and tabbed-list adapter in fields, so recycle can stop the banners'
 * auto-scroll and a tab change can refill that list. Item sizes for the tabbed list are computed
 * once, from the screen width, in the constructor.
 */
package com.velbeno.alpha.ningxia.ui.adapter;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.androidkun.xtablayout.XTabLayout;
import com.facebook.drawee.view.SimpleDraweeView;
import com.velbeno.alpha.ningxia.R;
import com.velbeno.alpha.ningxia.event.EventCenter;
import com.velbeno.alpha.ningxia.model.enums.PlayFrom;
import com.velbeno.alpha.ningxia.ui.components.BannerView;
import com.velbeno.alpha.ningxia.ui.components.BannerViewTo;
import com.velbeno.alpha.ningxia.ui.components.TopicBannerView;
import com.velbeno.alpha.ningxia.ui.components.recyclerrefreshlayout.BaseRecyclerViewAdapter;
import com.velbeno.alpha.ningxia.utils.ImageUtils;
import com.nornezo.sdk.models.catalog.Content;
import com.nornezo.sdk.models.catalog.ImageFile;
import com.nornezo.sdk.models.catalog.Topic;
import com.nornezo.sdk.models.catalog.TopicItem;
import com.nornezo.sdk.models.catalog.TopicNewItem;
import com.nornezo.sdk.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The topic list, folder code and computed sizes are set at construction, while the banner,
 * content view and tab-list adapter fields are replaced as rows are bound.
 */
public class CharaApdater extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Last BannerViewTo made by bindBanner; recycle stops auto-scroll on this one only.
     */
    private BannerViewTo bannerView;
    /**
     * Last TopicBannerView made by bindBackground, kept for recycle in the same way.
     */
    private TopicBannerView contentView;
    /**
     * These view types are the values getItemViewType returns and onCreateViewHolder branches on;
     * 0 is also RecyclerView.Adapter's default type.
     */
    private final int VIEW_TYPE_BACKGROUND = 0;
    private final int VIEW_TYPE_COLUMN = 1;
    private final int VIEW_TYPE_AD = 2;
    private final int VIEW_TYPE_ABOUT = 3;
    private final int VIEW_TYPE_BANNER = 4;
    private Context context;
    /**
     * The row list given by the caller; getItemCount, every bind and getColumnItems all read this
     * one list.
     */
    private List<Topic> topics;
    private String folderCode;//文件夹code，此类专用
    /**
     * Adapter of the most recently bound about row's horizontal list; tabListener refills it on
     * each tab change.
     */
    private BaseRecyclerViewAdapter listAdapter;

    /**
     * A null or empty folderCode leaves the field as the empty string rather than formatting it;
     * computeSizes runs here because applyItemSize uses its results on every about-row item bind.
     */
    public CharaApdater(Context context, List<Topic> topics, String folderCode) {
        this.context = context;
        this.topics = topics;
        this.folderCode = "";
        if (!StringUtils.isEmpty(folderCode)) {
            this.folderCode = ImageUtils.formatFolderCode(folderCode); //文件夹专用
        }
        computeSizes();
    }

    //创建视图
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        // getItemViewType only yields 0 to 4, so holder is set for every type it returns.
        if (viewType == VIEW_TYPE_BACKGROUND) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_bglb, parent, false);
            holder = new BackgroundHolder(view);
        } else if (viewType == VIEW_TYPE_COLUMN) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_horizontal2, parent, false);
            holder = new ColumnHolder(view);
        } else if (viewType == VIEW_TYPE_AD) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_charad, parent, false);
            holder = new AdHolder(view);
        } else if (viewType == VIEW_TYPE_ABOUT) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.chara_about_layout, parent, false);
            holder = new AboutHolder(view);
        } else if (viewType == VIEW_TYPE_BANNER) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_lunbo_empty, parent, false);
            holder = new BannerHolder(view);
        }
        return holder;
    }

    //条目数量
    @Override
    public int getItemCount() {
        return topics.size();
    }

    //判断类型
    @Override
    public int getItemViewType(int position) {
        // Maps columnType "1" to "5" onto types 0 to 4; any other value falls back to the default
        // type 0, so an unknown column is shown as a background row.
        return topics.get(position).columnType.equals("1") ? VIEW_TYPE_BACKGROUND :
                topics.get(position).columnType.equals("2") ? VIEW_TYPE_COLUMN :
                        topics.get(position).columnType.equals("3") ? VIEW_TYPE_AD :
                                topics.get(position).columnType.equals("4") ? VIEW_TYPE_ABOUT :
                                        topics.get(position).columnType.equals("5") ? VIEW_TYPE_BANNER :
                                                super.getItemViewType(position);
    }

    //绑定
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Every branch first sets the row's header from the topic, preferring its thumbnail, then
        // hands off to a bind method that builds the row's inner content.
        if (holder instanceof BackgroundHolder) {
            if (topics == null || topics.size() == 0) {
                return;
            }
            // Background rows use INVISIBLE for a missing thumbnail so the image keeps its space;
            // column and banner rows use GONE and fall back to the topic name instead.
            if (!StringUtils.isEmpty(topics.get(position).thumbnail)) {
                ((BackgroundHolder) holder).backgroundImage.setVisibility(View.VISIBLE);
                ((BackgroundHolder) holder).backgroundImage.setImageURI(Uri.parse(topics.get(position).thumbnail));
            } else {
                ((BackgroundHolder) holder).backgroundImage.setVisibility(View.INVISIBLE);
            }
            bindBackground((BackgroundHolder) holder, topics, position);
        } else if (holder instanceof ColumnHolder) {
            if (topics == null || topics.size() == 0) {
                return;
            }
            // The thumbnail wins over the name: a topic with both shows only the icon, and one
            // with neither hides both header views.
            if (!StringUtils.isEmpty(topics.get(position).thumbnail)) {
                ((ColumnHolder) holder).titleIcon.setVisibility(View.VISIBLE);
                ((ColumnHolder) holder).titleIcon.setImageURI(Uri.parse(topics.get(position).thumbnail));
                ((ColumnHolder) holder).titleText.setVisibility(View.GONE);
            } else if (!StringUtils.isEmpty(topics.get(position).topicName)) {
                ((ColumnHolder) holder).titleIcon.setVisibility(View.GONE);
                ((ColumnHolder) holder).titleText.setVisibility(View.VISIBLE);
                ((ColumnHolder) holder).titleText.setText(topics.get(position).topicName);
            } else {
                ((ColumnHolder) holder).titleIcon.setVisibility(View.GONE);
                ((ColumnHolder) holder).titleText.setVisibility(View.GONE);
            }
            bindColumn((ColumnHolder) holder, topics, position);
        } else if (holder instanceof AdHolder) {
            if (topics == null || topics.size() == 0) {
                return;
            }
            // Ad rows set no header here; bindAd shows or hides the thumbnail itself.
            bindAd((AdHolder) holder, topics, position);
        } else if (holder instanceof AboutHolder) {
            if (topics == null || topics.size() == 0) {
                return;
            }
            // About rows keep the image's space when there is no thumbnail, like background rows.
            if (!StringUtils.isEmpty(topics.get(position).thumbnail)) {
                ((AboutHolder) holder).backgroundImage.setVisibility(View.VISIBLE);
                ((AboutHolder) holder).backgroundImage.setImageURI(Uri.parse(topics.get(position).thumbnail));
            } else {
                ((AboutHolder) holder).backgroundImage.setVisibility(View.INVISIBLE);
            }
            bindAbout((AboutHolder) holder, topics, position);
        } else if (holder instanceof BannerHolder) {
            if (topics == null || topics.size() == 0) {
                return;
            }
            if (!StringUtils.isEmpty(topics.get(position).thumbnail)) {
                ((BannerHolder) holder).bannerImage.setVisibility(View.VISIBLE);
                ((BannerHolder) holder).bannerImage.setImageURI(Uri.parse(topics.get(position).thumbnail));
                ((BannerHolder) holder).titleText.setVisibility(View.GONE);
            } else if (!StringUtils.isEmpty(topics.get(position).topicName)) {
                ((BannerHolder) holder).bannerImage.setVisibility(View.GONE);
                ((BannerHolder) holder).titleText.setVisibility(View.VISIBLE);
                ((BannerHolder) holder).titleText.setText(topics.get(position).topicName);
            } else {
                ((BannerHolder) holder).bannerImage.setVisibility(View.GONE);
                ((BannerHolder) holder).titleText.setVisibility(View.GONE);
            }
            bindBanner((BannerHolder) holder, topics, position);
        }
    }

    /**
     * Turns the row's TopicItems into Content objects for a TopicBannerView, which also receives
     * the folder code and the container it is added to.
     */
    public void bindBackground(BackgroundHolder holder, List<Topic> topicList, int position) {
        ArrayList<TopicItem> items = topicList.get(position).getTopicItems();
        // Cleared before adding, so a recycled holder never stacks a second banner.
        if (holder.container != null) {
            holder.container.removeAllViews();
        }
        if (items != null && items.size() > 0) {
            // Each bind makes a TopicBannerView of this row's items for this holder; contentView
            // keeps the last one made.
            List<Content> contents = new ArrayList<>();
            for (TopicItem item : items) {
                contents.add(item.toContent());
            }
            contentView = new TopicBannerView(context, contents, folderCode, holder.container);
            holder.container.addView(contentView);
        }
    }


    /**
     * Fills a two-column grid with the row's items; with no items it returns before touching the
     * grid, leaving only the header set by onBindViewHolder.
     */
    public void bindColumn(ColumnHolder holder, List<Topic> topicList, int position) {
        final ArrayList<TopicItem> items = topicList.get(position).getTopicItems();
        if (items == null || items.size() <= 0) {
            return;
        }
        // Each bind gives this holder's grid its layout manager and an adapter of this row's
        // items.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(context, 2);
        // Auto-measure lets the nested grid take the height of its content inside the outer list's
        // row.
        gridLayoutManager.setAutoMeasureEnabled(true);
        holder.recyclerView.setLayoutManager(gridLayoutManager);
        BaseRecyclerViewAdapter<TopicItem> gridAdapter = new BaseRecyclerViewAdapter<TopicItem>(items, createClickListener(), R.layout.item_img_horizontal) {
            @Override
            public ArrayList<Integer> bindItem(VH holder, int position) {
                // Reads the list captured on this row's bind.
                TopicItem item = items.get(position);
                SimpleDraweeView ico = holder.getView(R.id.img_ico);
                TextView name = holder.getView(R.id.tv_desc);
                name.setText(item.name);
                name.setMaxLines(2);
                // 按 "3"、"2"、"1" 的顺序选取图片
                ImageFile imgFile = ImageUtils.getImageFile(item.getImageFiles(), "3", "2", "1");
                // A missing image file clears the cell with a null URI, so a recycled cell does
                // not keep the picture of the item it showed before.
                if (imgFile != null) {
                    ico.setImageURI(Uri.parse(imgFile.url));
                } else {
                    ico.setImageURI((Uri) null);
                }

                ArrayList<Integer> res = new ArrayList<>();
                res.add(R.id.img_ico);
                return res;
            }
        };
        holder.recyclerView.setAdapter(gridAdapter);

    }

    /**
     * Shows the topic thumbnail as the ad image, hiding it when empty, and sets a new click
     * listener on every bind so a recycled holder opens this row's item rather than the previous
     * row's.
     */
    private void bindAd(AdHolder holder, List<Topic> topicList, int position) {
        // Final so the click listener below can read it.
        final ArrayList<TopicItem> items = topicList.get(position).getTopicItems();
        if (!TextUtils.isEmpty(topicList.get(position).thumbnail)) {
            holder.adImage.setVisibility(View.VISIBLE);
            holder.adImage.setImageURI(Uri.parse(topicList.get(position).thumbnail));
        } else {
            holder.adImage.setVisibility(View.GONE);
        }

        holder.adImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the first topic item of the row; a row without items opens nothing.
                if (items != null && items.size() > 0) {
                    openContent(folderCode, items.get(0).toContent());
                }
            }
        });
    }

    private int itemHeight;
    private int itemWidth;

    //计算列表项的宽和高
    private void computeSizes() {
        // Three VDP_15 gaps are taken from the screen width and the rest is split in two.
        int summaryWidth = context.getResources().getDisplayMetrics().widthPixels;
        int margin = context.getResources().getDimensionPixelOffset(R.dimen.VDP_15) * 3;
        // With a 1080 px screen and VDP_15 at 45 px, margin is 135, itemHeight is (1080 - 135) / 2
        // = 472 after integer division, and itemWidth is (int) (472 * 0.8) = 377.
        itemHeight = (summaryWidth - margin) / 2;
        itemWidth = (int) (itemHeight * 0.8);
    }

    /**
     * Rebuilds the tabs from the topic's children, one per TopicNewItem titled with its topicName,
     * then shows the first tab's items.
     */
    private void bindAbout(AboutHolder holder, List<Topic> topicList, int position) {
        if (holder.tabLayout != null) {
            // Tabs are removed first, or a recycled holder would keep the previous row's tabs next
            // to the new ones.
            holder.tabLayout.removeAllTabs();
        }
        // Expects children to be set; only the inner list is checked for null or empty.
        ArrayList<TopicNewItem> items = topicList.get(position).children.topicItemList;
        if (items != null && items.size() > 0) {
            for (int i = 0; i < items.size(); i++) {
                TopicNewItem item = items.get(i);
                holder.tabLayout.addTab(holder.tabLayout.newTab().setText(item.topicName));
            }
            // Four or more tabs switch the layout to scrollable.
            if (items.size() >= 4) {
                holder.tabLayout.setTabMode(XTabLayout.MODE_SCROLLABLE);
            }
            // getColumnItems reads the first topic of columnType "4" in the whole list, which is
            // not necessarily the topic at this position.
            setupItemList(holder,getColumnItems(0));
            // Every about row gets the same shared tabListener.
            holder.tabLayout.setOnTabSelectedListener(tabListener);
        }

    }


    /**
     * On selection, looks up the tab's items by its index and swaps them into listAdapter;
     * unselect and reselect do nothing.
     */
    XTabLayout.OnTabSelectedListener tabListener = new XTabLayout.OnTabSelectedListener() {
        @Override
        public void onTabSelected(XTabLayout.Tab tab) {
            if (listAdapter != null) {
                ArrayList<TopicItem> items = getColumnItems(tab.getPosition());
                if (items != null) {
                    listAdapter.setData(items);
                    listAdapter.notifyDataSetChanged();
                }
            }
        }

        @Override
        public void onTabUnselected(XTabLayout.Tab tab) {
        }

        @Override
        public void onTabReselected(XTabLayout.Tab tab) {
        }
    };


    /**
     * Returns the items of the given tab of the first "4" topic, or an empty list when there is no
     * such topic or any step throws; for example columnPos 3 with three tabs raises an index error
     * that the catch turns into an empty list.
     */
    private ArrayList<TopicItem> getColumnItems(int columnPos) {
        try {
            for (Topic topic : topics) {
                if ("4".equals(topic.columnType)) {
                    ArrayList<TopicNewItem> lastNewItems = topic.children.topicItemList;
                    TopicNewItem topicNewItem = lastNewItems.get(columnPos);
                    return topicNewItem.topicItems.topicItemList;
                }
            }
            return new ArrayList<>();
        } catch (Exception ex) {
            return new ArrayList<>();
        }
    }

    private void setupItemList(AboutHolder holder, final List<TopicItem> items) {
        // Each bind gives this holder's list its layout manager and an adapter of these items.
        // Tab switches refill the last one made.
        LinearLayoutManager manager = new LinearLayoutManager(context);
        manager.setOrientation(LinearLayoutManager.HORIZONTAL);
        holder.itemList.setLayoutManager(manager);
        // The adapter is stored in listAdapter before any cell binds, so bindItem below can read
        // it.
        listAdapter = new BaseRecyclerViewAdapter<TopicItem>(items, createClickListener(), R.layout.chara_list_item) {
            @Override
            public ArrayList<Integer> bindItem(VH holder, int position) {
                // Reads listAdapter.data rather than the items parameter, so after a tab change
                // calls setData the cells show the new tab's items.
                TopicItem item = (TopicItem) listAdapter.data.get(position);
                SimpleDraweeView icon = holder.getView(R.id.img_ico);
                // Every icon gets the width and height that computeSizes worked out.
                applyItemSize(icon);
                TextView name = holder.getView(R.id.tv_name);
                name.setText(item.name);
                // 按 "2"、"3"、"1" 的顺序选取图片
                ImageFile imgFile = ImageUtils.getImageFile(item.getImageFiles(), "2", "3", "1");
                if (imgFile != null) {
                    icon.setImageURI(Uri.parse(imgFile.url));
                } else {
                    icon.setImageURI((Uri) null);
                }

                ArrayList<Integer> res = new ArrayList<>();
                res.add(R.id.img_ico);
                return res;
            }
        };
        holder.itemList.setAdapter(listAdapter);
    }

    private void applyItemSize(View icon) {
        // The cast requires the icon's parent in chara_list_item to be a FrameLayout; any other
        // parent type throws ClassCastException.
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) icon.getLayoutParams();
        params.height = itemHeight;
        params.width = itemWidth;
        icon.setLayoutParams(params);
    }

    /**
     * Clears the container, then, when the row has items, adds a BannerViewTo whose item taps open
     * the tapped Content under the folder code.
     */
    public void bindBanner(BannerHolder holder, List<Topic> topicList, int position) {
        if (holder.container != null) {
            holder.container.removeAllViews();
        }
        ArrayList<TopicItem> items = topicList.get(position).getTopicItems();
        if (items != null && items.size() > 0) {
            // Each bind makes a BannerViewTo for this holder; bannerView keeps the last one made.
            bannerView = new BannerViewTo(context);
            bannerView.setTopicItems(items, new BannerView.OnItemClickListener() {
                @Override
                public void onItemClick(Content content, int position, View view) {
                    openContent(folderCode, content);
                }
            });
            holder.container.addView(bannerView);
        }
    }

    /**
     * 回收资源
     */
    public void recycle() {
        // Only the two most recently created banners are reached through these fields; banners
        // built for earlier binds are not stopped here.
        if (contentView != null) {
            contentView.stopAutoScroll();
        }

        if (bannerView != null) {
            bannerView.stopAutoScroll();
        }
    }


    /**
     * Each holder looks up its views once when created; binds only change what those views show.
     */
    class BackgroundHolder extends RecyclerView.ViewHolder {
        SimpleDraweeView backgroundImage;
        LinearLayout container;

        public BackgroundHolder(View itemView) {
            super(itemView);
            backgroundImage = (SimpleDraweeView) itemView.findViewById(R.id.background_iv);
            container = (LinearLayout) itemView.findViewById(R.id.bglb_ll);
        }
    }

    class ColumnHolder extends RecyclerView.ViewHolder {
        TextView titleText;
        SimpleDraweeView titleIcon;
        RecyclerView recyclerView;

        public ColumnHolder(View itemView) {
            super(itemView);
            titleIcon = (SimpleDraweeView) itemView.findViewById(R.id.iv_column_title);
            recyclerView = (RecyclerView) itemView.findViewById(R.id.recycler_view);
            titleText = (TextView) itemView.findViewById(R.id.tv_column_title);
        }
    }


    class AdHolder extends RecyclerView.ViewHolder {
        SimpleDraweeView adImage;

        public AdHolder(View itemView) {
            super(itemView);
            adImage = (SimpleDraweeView) itemView.findViewById(R.id.char_ad);
        }
    }

    class AboutHolder extends RecyclerView.ViewHolder {
        SimpleDraweeView backgroundImage;
        XTabLayout tabLayout;
        RecyclerView itemList;

        public AboutHolder(View itemView) {
            super(itemView);
            backgroundImage = (SimpleDraweeView) itemView.findViewById(R.id.bg_iv);
            tabLayout = (XTabLayout) itemView.findViewById(R.id.about_tablayout);
            itemList = (RecyclerView) itemView.findViewById(R.id.about_rv_count);
        }
    }

    class BannerHolder extends RecyclerView.ViewHolder {
        TextView titleText;
        SimpleDraweeView bannerImage;
        LinearLayout container;

        public BannerHolder(View itemView) {
            super(itemView);
            container = (LinearLayout) itemView.findViewById(R.id.lunbo_empty);
            bannerImage = (SimpleDraweeView) itemView.findViewById(R.id.bannerimage);
            titleText = (TextView) itemView.findViewById(R.id.tv_column_titl);
        }
    }

    /**
     * Every grid and list adapter gets a new handler that converts the tapped TopicItem to Content
     * and opens it under this adapter's folder code.
     */
    private BaseRecyclerViewAdapter.ItemClickListener<TopicItem> createClickListener() {
        return new BaseRecyclerViewAdapter.ItemClickListener<TopicItem>() {
            @Override
            public void onItemClick(View view, int position, TopicItem topicItem) {
                openContent(folderCode, topicItem.toContent());
            }
        };
    }

    /**
     * Routes a Content by posting an EventCenter event: activity "1" posts event 21 with its
     * static URL and name and stops there, while anything else gets parentCode in folder_code and
     * posts event 4.
     */
    public static void openContent(String parentCode, Content content) {
        if ("1".equals(content.activity)) {
            Bundle bundle = new Bundle();
            bundle.putString("url", content.staticUrl);
            bundle.putString("name", content.name);
            EventCenter.getInstance().dispatch(21, bundle);
            return;
        }

        // Writes the folder code into the passed Content itself, so the caller's object is changed
        // too.
        content.folder_code = parentCode;

        // Live content carries the PlayFrom.Live value under "from", other content carries
        // parentCode under "parent_code"; both bundles hold the content as a Serializable under
        // "content".
        if (content.type.equals("直播")) {
            Bundle data = new Bundle();
            data.putInt("from", PlayFrom.Live.value());
            data.putSerializable("content", content);
            EventCenter.getInstance().dispatch(4, data);
        } else {
            Bundle data = new Bundle();
            data.putString("parent_code", parentCode);
            data.putSerializable("content", content);
            EventCenter.getInstance().dispatch(4, data);
        }
    }
}
