/*
 * Builds one channel page of the catalog: a banner header above a vertical list of rows, where
 * each row is a HomeDO whose type picks its layout and its binder. A refresh first requests the
 * channel's first ChannelConfig entry. When handleMessage sees a head id, it fills the banner,
 * clears homeList and sends one request per entry after the head. Each later reply is merged into
 * the row whose type equals that entry's order, or creates that row. Once ChannelConfig reports
 * every entry after the head as visited, the rows are deduplicated, sorted by type and cached, and
 * the adapter redraws; homeList is shared by reference between the handler and whichever adapter
 * setupAdapter built. Clicks on banner items, ads, tiles and More links become Bundles dispatched
 * through EventCenter.
 */
package com.velbeno.alpha.ningxia.ui.fragemnt;

import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.buriedpoint.api.MobclickAgent;
import com.facebook.drawee.view.SimpleDraweeView;
import com.velbeno.alpha.ningxia.R;
import com.velbeno.alpha.ningxia.event.EventCenter;
import com.velbeno.alpha.ningxia.model.CategoryDO;
import com.velbeno.alpha.ningxia.model.HomeDO;
import com.velbeno.alpha.ningxia.model.enums.DATA_STATE;
import com.velbeno.alpha.ningxia.model.enums.PlayFrom;
import com.velbeno.alpha.ningxia.sys.AppGlobals;
import com.velbeno.alpha.ningxia.sys.MyApplication;
import com.velbeno.alpha.ningxia.ui.components.BannerView;
import com.velbeno.alpha.ningxia.ui.components.floating.FloatingActionButton;
import com.velbeno.alpha.ningxia.ui.components.recyclerrefreshlayout.BaseRecyclerViewAdapter;
import com.velbeno.alpha.ningxia.ui.components.recyclerrefreshlayout.PullRecyclerView;
import com.velbeno.alpha.ningxia.utils.ChannelConfig;
import com.velbeno.alpha.ningxia.utils.ImageUtils;
import com.velbeno.alpha.ningxia.utils.ListUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.nornezo.okhttp.request.RequestCall;
import com.nornezo.sdk.models.catalog.Content;
import com.nornezo.sdk.models.catalog.ContentResponse;
import com.nornezo.sdk.models.catalog.ImageFile;
import com.nornezo.sdk.req.CatalogRequests;
import com.nornezo.sdk.https.HttpHelper;
import com.nornezo.sdk.util.ContentParser;
import com.nornezo.sdk.util.LogUtils;
import com.nornezo.sdk.util.ResultCodes;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 频道分类列表页
 */
public class CategoryListFragmentPro extends CategoryBaseFragment {

    /**
     * Filled by ViewUtils.inject in onCreateView from the ViewInject ids, like every annotated
     * field here, so any method that touches these views depends on onCreateView having run first.
     */
    @ViewInject(R.id.pullrecyclerview)
    PullRecyclerView pullRecyclerView;
    /**
     * Attached to list scrolling only for the jx channel in onActivityCreated, but its click
     * listener is bound for every channel in bindListeners.
     */
    @ViewInject(R.id.img_top)
    FloatingActionButton topButton = null;

    /**
     * Hidden by setupAdapter for every channel and shown again only for dsj and dy. The text
     * inside it sends the current category as event 3, the same event openCategoryDetail
     * dispatches.
     */
    @ViewInject(R.id.filter_layout)
    RelativeLayout filterLayout = null;
    @ViewInject(R.id.tv_filter)
    TextView filterText = null;

    /**
     * Created lazily by refreshBanner and then kept as a list header. It stays null until the
     * first refreshBanner call, which is why onResume, onPause and onDestroy check it before use.
     * Its items live in bannerData.contentList, which handleMessage clears and refills on every
     * head reply.
     */
    private BannerView bannerView;
    //数据
    private CategoryDO category; //频道分类数据
    /**
     * One HomeDO per row, keyed by HomeDO.type. The same list object is passed to whichever
     * adapter setupAdapter builds, so handleMessage, sortAndCacheData and updateCategory change it
     * in place, and the redraw comes from notifyDataSetChanged rather than from handing the
     * adapter a new list.
     */
    private ArrayList<HomeDO> homeList = new ArrayList<>(); //数据列表
    //轮播数据
    private HomeDO bannerData = new HomeDO();

    /**
     * The category goes into the arguments Bundle under "category", and onActivityCreated reads it
     * back from there. Because it lives in the arguments, it is still present when the system
     * recreates the fragment from saved state.
     */
    public static CategoryListFragmentPro newInstance(CategoryDO category) {
        CategoryListFragmentPro fragment = new CategoryListFragmentPro();
        Bundle args = new Bundle();
        args.putSerializable("category", category);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // rootView is kept across onCreateView calls, so inflation, injection and listener binding
        // happen once per fragment instance. A later call returns the same view and does not bind
        // the listeners a second time.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_category_list, container, false);
            ViewUtils.inject(this, rootView);
            bindListeners();
        }
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            // getArguments() is read again here rather than through bundle; both refer to the same
            // arguments. A category is expected under this key, since type_name is dereferenced on
            // the next line with no null check.
            category = (CategoryDO)getArguments().getSerializable("category");
            if (category.type_name.equals("jx"))
                topButton.attachToRecyclerView(pullRecyclerView.getRecyclerView());
            // The adapter must exist before any network reply is handled, because handleMessage
            // reaches it through pullRecyclerView.getBaseRecyclerViewAdapter() to call
            // notifyDataSetChanged.
            setupAdapter();
            // hasCachedData returns false, so this path shows the loading state and sends the head
            // request. The banner and rows are filled later by handleMessage as replies come back
            // on the handler.
            if (!hasCachedData()) {
                showLoading();
                requestCategory();
            } else {
                refreshBanner();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The banner follows the fragment's resume and pause; the null check covers the time
        // before refreshBanner has created it.
        if (bannerView != null)
            bannerView.resume();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (bannerView != null)
            bannerView.pause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The banner is paused here too, and the loading state is hidden so it does not outlive
        // the fragment when replies were still pending.
        if (bannerView != null)
            bannerView.pause();
        hideLoading();
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Replies are processed only when the base class accepts the message. Whatever happens
        // inside, false is returned.
        if (super.handleMessage(msg)) {

            // A head reply feeds the banner and then starts the per-row requests. Every other
            // message id is treated as the reply for one row entry.
            if (ChannelConfig.isHeadId(msg.what)) { //轮播内容

                // The banner list is cleared before the result is checked, so a failed or empty
                // head reply leaves bannerData empty. refreshBanner runs only when the reply holds
                // items, so in that case the banner view is not updated at this point.
                bannerData.contentList.clear();
                if (isRequestSuccess(msg.arg1)) {
                    try {
                        // ContentParser turns the reply text in msg.obj into a ContentResponse.
                        // Any parse failure is caught and only logged, and the row requests below
                        // still go out, so the page can show rows without a banner.
                        List<Content> newList = ContentParser.parse(msg.obj.toString(), ContentResponse.class).getContents();
                        if (!newList.isEmpty()) {
                            bannerData.contentList.addAll(newList);
                            refreshBanner();
                        }
                    } catch (Exception e) {
                        LogUtils.error(e.getLocalizedMessage());
                    }
                }

                //请求各个子栏目
                if (homeList.size() > 0)
                    homeList.clear();
                // Rows are rebuilt from scratch. homeList was emptied above, and each entry after
                // the head has visited reset to false before it is requested, so
                // allVisitedAfterHead cannot report completion until every one of these entries
                // has had a reply. Requests go out in list order, but the code does not depend on
                // replies arriving in that order.
                List<ChannelConfig.ChannelItem> configList = ChannelConfig.entriesAfterHead(category.type_name);
                for (int i = 0; i < configList.size(); i++) {
                    configList.get(i).visited = false;
                    requestCatalog(configList.get(i));
                }
            } else { //常规内容

                // The entry is marked visited before the success check, so a failed, empty or
                // unparsable reply still counts toward completion and does not hold back the final
                // redraw further down.
                ChannelConfig.markVisited(category.type_name, msg.what);
                // pair[0].order becomes the row type for this reply. If another reply already
                // created a row with the same order, this reply is merged into that row instead of
                // adding a second one.
                ChannelConfig.ChannelItem[] pair = ChannelConfig.findEntryPair(msg.what);
                if (isRequestSuccess(msg.arg1)) {
                    try {
                        List<Content> newList = ContentParser.parse(msg.obj.toString(), ContentResponse.class).getContents();
                        if (!newList.isEmpty()) {
                            HomeDO homeDO = null;
                            // Finds the row already created for this type, if there is one, so
                            // replies with the same order share one HomeDO.
                            for(HomeDO f : homeList) {
                                if (f.type == pair[0].order) {
                                    homeDO = f;
                                    break;
                                }
                            }
                            // For a special id, only the first item of the reply is kept, as the
                            // row's ad, and the rest are dropped. Example: an ad reply with three
                            // items and a regular reply with twelve items, both with order 2, end
                            // as one HomeDO of type 2 with advContent set to the first ad item and
                            // contentList holding the twelve items, whichever reply arrived first.
                            if (ChannelConfig.isSpecialId(msg.what)) { //广告内容
                                if (homeDO == null) { //没有数据创建
                                    homeDO = new HomeDO();
                                    homeDO.type = pair[0].order;
                                    homeDO.advContent = newList.get(0);
                                    homeList.add(homeDO);
                                } else { //有数据,直接赋值
                                    homeDO.advContent = newList.get(0);
                                }
                            } else { //常规数据
                                if (homeDO == null) { //没有数据创建
                                    homeDO = new HomeDO();
                                    homeDO.type = pair[0].order;
                                    // A new regular row starts with every parsed item.
                                    homeDO.contentList.addAll(newList);
                                    homeList.add(homeDO);
                                } else { //有数据,直接赋值
                                    // Regular items are appended, so two regular replies with the
                                    // same order add up in one contentList rather than replacing
                                    // each other.
                                    homeDO.contentList.addAll(newList);
                                }
                            }
                        }
                    } catch (Exception e) {
                        LogUtils.error(e.getLocalizedMessage());
                    }
                }

                //判断全部请求是否完成
                if (ChannelConfig.allVisitedAfterHead(category.type_name)) {
                    // Runs when the reply just handled leaves no unvisited entry after the head.
                    // Errors in the data handling are caught here, so the closing steps below
                    // still run.
                    try {
                        //处理数据
                        if (homeList.size() == 0) {
                            // With no row at all, the banner is still refreshed, so any head items
                            // appear above the empty-data error view.
                            hasCachedDataFor(true);
                            refreshBanner();
                            pullRecyclerView.showError(R.drawable.empty_data, "数据请求失败");
                        } else {
                            // Only a non-empty list is deduplicated, sorted by type and written to
                            // the cache.
                            sortAndCacheData();
                        }
                    } catch (Exception e) {
                        LogUtils.error(e.getLocalizedMessage());
                    }
                    //收尾
                    hideLoading();
                    // These steps run even if the data handling above threw, so the loading view
                    // and the pull-to-refresh state are ended once all replies are in, and the
                    // shared homeList is redrawn.
                    pullRecyclerView.getBaseRecyclerViewAdapter().notifyDataSetChanged(); //刷新
                    pullRecyclerView.loadComplete(); //结束刷新
                }
            }
        }
        return false;
    }

    /**
     * Banner items take the code of the channel's first ChannelConfig entry. When the channel has
     * no entry, the category's own cid is used instead, which matches the fallback request built
     * in requestCategory.
     */
    private String getFolderCode() {
        ChannelConfig.ChannelItem item = ChannelConfig.firstEntryFor(category.type_name);
        if (item == null)
            return category.cid;
        return item.code;
    }

    private void bindListeners() {
        //下拉刷新
        pullRecyclerView.setOnRequestRefresh(new PullRecyclerView.RefreshListener() {
            @Override
            public void onRefresh() {
                requestCategory();
            }
        });
        //筛选
        filterText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The filter passes the whole current category, under the same key newInstance
                // uses, as event 3.
                Bundle bundle = new Bundle();
                bundle.putSerializable("category", category);
                EventCenter.getInstance().dispatch(3, bundle);
            }
        });
        //回到顶部
        topButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hides the button, then calls PullRecyclerView.scrollTo with -100. Only the jx
                // channel attaches the button to scrolling in onActivityCreated.
                topButton.hide();
                pullRecyclerView.scrollTo(-100);

            }
        });
    }

    /**
     * Picks one adapter per channel type_name. The filter bar is hidden first and shown again only
     * for dsj and dy. A type_name not listed here sets no adapter.
     */
    private void setupAdapter() {
        //过滤
        filterLayout.setVisibility(View.GONE);

        // Rows stack vertically. Each row sets its own layout manager on its inner RecyclerView
        // when it is bound.
        pullRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        if (category.type_name.equals("jx")) {
            pullRecyclerView.setRecyclerViewAdapter(createJxAdapter());
        } else if (category.type_name.equals("dsj")) {
            filterLayout.setVisibility(View.VISIBLE);
            pullRecyclerView.setRecyclerViewAdapter(createDsjAdapter());
        } else if (category.type_name.equals("dy")) {
            filterLayout.setVisibility(View.VISIBLE);
            pullRecyclerView.setRecyclerViewAdapter(createDyAdapter());
        } else if (category.type_name.equals("zy")) {
            pullRecyclerView.setRecyclerViewAdapter(createZyAdapter());
        } else if (category.type_name.equals("dm")) {
            pullRecyclerView.setRecyclerViewAdapter(createDmAdapter());
        } else if (category.type_name.equals("cw")) {
            pullRecyclerView.setRecyclerViewAdapter(createCwAdapter());
        } else if (category.type_name.equals("xw")) {
            pullRecyclerView.setRecyclerViewAdapter(createXwAdapter());
        } else if (category.type_name.equals("ty")) {
            pullRecyclerView.setRecyclerViewAdapter(createTyAdapter());
        } else if (category.type_name.equals("yx")) {
            pullRecyclerView.setRecyclerViewAdapter(createYxAdapter());
        } else if (category.type_name.equals("vr")) {
            pullRecyclerView.setRecyclerViewAdapter(createVrAdapter());
        } else if (category.type_name.equals("yy")) {
            pullRecyclerView.setRecyclerViewAdapter(createYyAdapter());
        } else if (category.type_name.equals("sxg")) {
            pullRecyclerView.setRecyclerViewAdapter(createSxgAdapter());
        } else if (category.type_name.equals("jshqjx")) {
            pullRecyclerView.setRecyclerViewAdapter(createJshqjxAdapter());
        }
    }

    /**
     * Safe to call many times: the banner is created once, added as a header only if it is not
     * already there, and given fresh data on each call. With no banner items, every header is
     * removed, including the banner; the next call that has items adds it back through the
     * containsHeader check.
     */
    private void refreshBanner() {
        if (bannerView  == null) {
            bannerView = new BannerView(getContext());
        }
        if (!pullRecyclerView.getHeaderAdapter().containsHeader(bannerView)) {
            pullRecyclerView.getHeaderAdapter().addHeader(bannerView);
        }

        if (bannerData.contentList == null || bannerData.contentList.isEmpty()) {
            pullRecyclerView.getHeaderAdapter().removeHeaders();
        } else {
            // Banner items are stamped with getFolderCode(), so the content objects carry the
            // channel code. A banner click, however, passes ChannelConfig.firstCodeFor as the
            // folder code to onContentClick.
            for (Content content : bannerData.contentList) {
                content.folder_code = getFolderCode(); //修正folder_code
            }
        }
        bannerView.setData(bannerData.contentList, new BannerView.OnItemClickListener() {
            @Override
            public void onItemClick(Content content, int pos, View view) {
                onContentClick(ChannelConfig.firstCodeFor(category.type_name), "1", content);
            }
        });
    }

    /**
     * Starts a refresh from the channel's first ChannelConfig entry. Without one, an entry is
     * built on the spot from category.cid, with the other constructor values fixed here.
     */
    private void requestCategory() {
        ChannelConfig.ChannelItem item = ChannelConfig.firstEntryFor(category.type_name);
        if (item == null) //未找到配置时依据cid请求
            item = new ChannelConfig.ChannelItem(2001, category.cid, "14", -2);
        requestCatalog(item);
    }

    private void requestCatalog(ChannelConfig.ChannelItem item) {
        // Returns without a request when the fragment is detached, so handleMessage gets no reply
        // for this entry.
        if (getActivity() == null) return;
        // The query is built from the entry's code, category, genre, keywords and type; the empty
        // strings and "1" are passed exactly as given.
        String content = CatalogRequests.buildRelativeContentQuery(item.code, item.category,
                "", "", item.genre, item.keywords, "1", item.type);
        HttpHelper.getInstance();
        // The fragment's handler is passed so the reply can reach handleMessage. item.id goes with
        // the request and also keys the call in addRequestCall.
        RequestCall call = HttpHelper.postXml(getActivity(), handler,
                "http://catalog.example/catalog_service/catalog", content, item.id);
        addRequestCall(item.id, call);
    }

    /**
     * Position 0 of the layout list is layout_recyclerview for the live row, and positions 1 to 14
     * are layout_horizontal for the section rows, matching cases 0 to 14 in bindItem. Row types
     * come from pair[0].order in handleMessage, getItemType returns that type, and a value with no
     * case binds nothing.
     */
    private BaseRecyclerViewAdapter createJxAdapter() {
        ArrayList<Integer> layouts = new ArrayList<>();
        layouts.add(R.layout.layout_recyclerview);
        layouts.add(R.layout.layout_horizontal); //[1]
        layouts.add(R.layout.layout_horizontal); //[2]
        layouts.add(R.layout.layout_horizontal); //[3]
        layouts.add(R.layout.layout_horizontal); //[4]
        layouts.add(R.layout.layout_horizontal); //[5]
        layouts.add(R.layout.layout_horizontal); //[6]
        layouts.add(R.layout.layout_horizontal); //[7]
        layouts.add(R.layout.layout_horizontal); //[8]
        layouts.add(R.layout.layout_horizontal); //[9]
        layouts.add(R.layout.layout_horizontal); //[10]
        layouts.add(R.layout.layout_horizontal); //[11]
        layouts.add(R.layout.layout_horizontal); //[12]
        layouts.add(R.layout.layout_horizontal); //[13]
        layouts.add(R.layout.layout_horizontal); //[14]
        BaseRecyclerViewAdapter<HomeDO> mAdapter = new BaseRecyclerViewAdapter<HomeDO>(homeList, layouts) {
            @Override
            public ArrayList<Integer> bindItem(BaseRecyclerViewAdapter.VH holder, int position) {
                // Rows are read straight from homeList, the same list the adapter was given, so a
                // bind always sees the current merged data.
                final HomeDO homeDO = homeList.get(position);
                // Each case binds only when the row has an ad or at least one item; the same guard
                // repeats in every adapter below.
                switch (pullRecyclerView.getBaseRecyclerViewAdapter().getItemViewType(position)) {
                    case 0: //直播
                        if (homeDO.advContent != null || (homeDO.contentList != null && homeDO.contentList.size() != 0)) {
                            RecyclerView listView = holder.getView(R.id.listview);
                            // The live row passes an empty folder code, so each tile's tag is ""
                            // rather than null and its click still reaches onContentClick.
                            bindLiveList(listView, homeDO, "");
                        }
                        break;
                    case 1: //热门推荐
                        if (homeDO.advContent != null || (homeDO.contentList != null && homeDO.contentList.size() != 0)) {
                            // bindSection is bindSectionDetailed with detailed false; here the
                            // More link is also hidden with View.GONE.
                            bindSection(holder, homeDO, "热门推荐", "更多", View.GONE, DATA_STATE.To22, "1002199", "");
                        }
                        break;
                    case 2: //电视剧
                        if (homeDO.advContent != null || (homeDO.contentList != null && homeDO.contentList.size() != 0)) {
                            // For this row the tiles are stamped and tagged with code 1002213, the
                            // ad click uses 1002200 as folder code, and More calls
                            // openCategoryByType("1002200", "1002213", "电视剧"), which
                            // openCategoryJx routes by the code.
                            bindSectionDetailed(holder, homeDO, "电视剧", "更多热剧", View.VISIBLE, DATA_STATE.To22, "1002213", "1002200", true);
                        }
                        break;
                    case 3: //综艺
                        if (homeDO.advContent != null || (homeDO.contentList != null && homeDO.contentList.size() != 0)) {
                            bindSectionDetailed(holder, homeDO, "综艺", "更多热门综艺", View.VISIBLE, DATA_STATE.To22, "1002202", "1002201", true);
                        }
                        break;
                    case 4: //网络出品人
                        if (homeDO.advContent != null || (homeDO.contentList != null && homeDO.contentList.size() != 0)) {
                            bindSectionDetailed(holder, homeDO, "网络出品人", "更多", View.VISIBLE, DATA_STATE.To22, "1002179", "", true);
                        }
                        break;
                    case 5: //电影
                        if (homeDO.advContent != null || (homeDO.contentList != null && homeDO.contentList.size() != 0)) {
                            bindSectionDetailed(holder, homeDO, "电影", "更多大片", View.VISIBLE, DATA_STATE.To22, "1002204", "1002203", true);
                        }
                        break;
                    case 6: //动画城
                        if (homeDO.advContent != null || (homeDO.contentList != null && homeDO.contentList.size() != 0)) {
                            // DATA_STATE.To1n selects the horizontal strip binder instead of a
                            // grid.
                            bindSection(holder, homeDO, "动画城", "更多", View.GONE, DATA_STATE.To1n, "1002132", "");
                        }
                        break;
                    case 7: //动漫
                        if (homeDO.advContent != null || (homeDO.contentList != null && homeDO.contentList.size() != 0)) {
                            bindSectionDetailed(holder, homeDO, "动漫", "更多", View.VISIBLE, DATA_STATE.To22, "1002206", "1002205", true);
                        }
                        break;
                    case 8: //电竞
                        if (homeDO.advContent != null || (homeDO.contentList != null && homeDO.contentList.size() != 0)) {
                            bindSectionDetailed(holder, homeDO, "电竞", "更多", View.VISIBLE, DATA_STATE.To22, "1004111", "1004101", true);
                        }
                        break;
                    case 9: //宠物
                        if (homeDO.advContent != null || (homeDO.contentList != null && homeDO.contentList.size() != 0)) {
                            bindSectionDetailed(holder, homeDO, "宠物", "更多", View.VISIBLE, DATA_STATE.To22, "1002704", "1002703", true);
                        }
                        break;
                    case 10: //超感体验
                        if (homeDO.advContent != null || (homeDO.contentList != null && homeDO.contentList.size() != 0)) {
                            // The More link is hidden here, so this row's code never reaches
                            // openCategoryJx from a More click.
                            bindSectionDetailed(holder, homeDO, "超感体验", "更多", View.GONE, DATA_STATE.To22, "1002207", "", true);
                        }
                        break;
                    case 11: //纪录片
                        if (homeDO.advContent != null || (homeDO.contentList != null && homeDO.contentList.size() != 0)) {
                            bindSectionDetailed(holder, homeDO, "纪录片", "更多", View.VISIBLE, DATA_STATE.To22, "1002209", "1002208", true);
                        }
                        break;
                    case 12: //靓女
                        if (homeDO.advContent != null || (homeDO.contentList != null && homeDO.contentList.size() != 0)) {
                            // Rows 12 to 14 use bindSection, so their two-column grids show names
                            // on up to two lines with no viewpoints line.
                            bindSection(holder, homeDO, "靓女", "更多", View.VISIBLE, DATA_STATE.To22, "1002193", "1002210");
                        }
                        break;
                    case 13: //恶搞
                        if (homeDO.advContent != null || (homeDO.contentList != null && homeDO.contentList.size() != 0)) {
                            bindSection(holder, homeDO, "恶搞", "更多", View.VISIBLE, DATA_STATE.To22,  "1002191", "1002211");
                        }
                        break;
                    case 14: //体育
                        if (homeDO.advContent != null || (homeDO.contentList != null && homeDO.contentList.size() != 0)) {
                            bindSection(holder, homeDO, "体育", "更多", View.VISIBLE, DATA_STATE.To22,  "1002124", "1002212");
                        }
                        break;
                }
                // The outer row returns no click ids; clicks come from the inner adapters and from
                // the ad and More views set up in bindSectionDetailed.
                return null;
            }

            @Override
            public int getItemType(int position, HomeDO homeDO) {
                return homeDO.type;
            }
        };
        return mAdapter;
    }

    //电视剧
    private BaseRecyclerViewAdapter createDsjAdapter() {
        // Same layout scheme as jx, with cases 0 to 8. Rows 3 to 6 use To32, the three-column
        // grid, and the others use two-column grids.
        ArrayList<Integer> layouts = new ArrayList<>();
        layouts.add(R.layout.layout_recyclerview);
        layouts.add(R.layout.layout_horizontal); //[1]
        layouts.add(R.layout.layout_horizontal); //[2]
        layouts.add(R.layout.layout_horizontal); //[3]
        layouts.add(R.layout.layout_horizontal); //[4]
        layouts.add(R.layout.layout_horizontal); //[5]
        layouts.add(R.layout.layout_horizontal); //[6]
        layouts.add(R.layout.layout_horizontal); //[7]
        layouts.add(R.layout.layout_horizontal); //[8]
        BaseRecyclerViewAdapter<HomeDO> mAdapter = new BaseRecyclerViewAdapter<HomeDO>(homeList, layouts) {
            @Override
            public ArrayList<Integer> bindItem(BaseRecyclerViewAdapter.VH holder, int position) {
                final HomeDO homeDO = homeList.get(position);
                switch (pullRecyclerView.getBaseRecyclerViewAdapter().getItemViewType(position)) {
                    case 0: //直播
                        if (homeDO.advContent != null || (homeDO.contentList != null && homeDO.contentList.size() != 0)) {
                            RecyclerView listView = holder.getView(R.id.listview);
                            bindLiveList(listView, homeDO, "");
                        }
                        break;
                    case 1: //同步热播
                        if (homeDO.advContent != null || (homeDO.contentList != null && homeDO.contentList.size() != 0)) {
                            bindSectionDetailed(holder, homeDO, "同步热播", "更多", View.VISIBLE, DATA_STATE.To22, "1002088", "", true);
                        }
                        break;
                    case 2: //剧鲜透
                        if (homeDO.advContent != null || (homeDO.contentList != null && homeDO.contentList.size() != 0)) {
                            bindSection(holder, homeDO, "剧鲜透", "更多", View.VISIBLE, DATA_STATE.To22, "1002078", "");
                        }
                        break;
                    case 3: //华语
                        if (homeDO.advContent != null || (homeDO.contentList != null && homeDO.contentList.size() != 0)) {
                            // More on this row goes to openCategoryDsj, which opens the dsj
                            // category detail with the 内地 area.
                            bindSection(holder, homeDO, "华语大剧", "更多", View.VISIBLE, DATA_STATE.To32, "1002079", "");
                        }
                        break;
                    case 4: //精品网剧
                        if (homeDO.advContent != null || (homeDO.contentList != null && homeDO.contentList.size() != 0)) {
                            bindSection(holder, homeDO, "精品网剧", "更多", View.VISIBLE, DATA_STATE.To32, "1002083", "");
                        }
                        break;
                    case 5: //TVB
                        if (homeDO.advContent != null || (homeDO.contentList != null && homeDO.contentList.size() != 0)) {
                            // Type 5 with code 1002082 is the one combination that makes the title
                            // image visible in bindSectionDetailed.
                            bindSection(holder, homeDO, "TVB", "更多", View.VISIBLE, DATA_STATE.To32, "1002082", "");
                        }
                        break;
                    case 6: //美剧
                        if (homeDO.advContent != null || (homeDO.contentList != null && homeDO.contentList.size() != 0)) {
                            bindSection(holder, homeDO, "美剧风暴", "更多", View.VISIBLE, DATA_STATE.To32, "1002080", "");
                        }
                        break;
                    case 7: //韩剧
                        if (homeDO.advContent != null || (homeDO.contentList != null && homeDO.contentList.size() != 0)) {
                            bindSection(holder, homeDO, "热门韩剧", "更多", View.VISIBLE, DATA_STATE.To32, "1002081", "");
                        }
                        break;
                    case 8: //独家策划
                        if (homeDO.advContent != null || (homeDO.contentList != null && homeDO.contentList.size() != 0)) {
                            bindSection(holder, homeDO, "独家策划", "更多", View.VISIBLE, DATA_STATE.To22, "1002084", "");
                        }
                        break;
                }
                return null;
            }

            @Override
            public int getItemType(int position, HomeDO homeDO) {
                return homeDO.type;
            }
        };
        return mAdapter;
    }

    //电影
    private BaseRecyclerViewAdapter createDyAdapter() {
        // Cases 0 to 7 over one live layout and seven section layouts.
        ArrayList<Integer> layouts = new ArrayList<>();
        layouts.add(R.layout.layout_recyclerview);
        layouts.add(R.layout.layout_horizontal); //[1]
        layouts.add(R.layout.layout_horizontal); //[2]
        layouts.add(R.layout.layout_horizontal); //[3]
        layouts.add(R.layout.layout_horizontal); //[4]
        layouts.add(R.layout.layout_horizontal); //[5]
        layouts.add(R.layout.layout_horizontal); //[6]
        layouts.add(R.layout.layout_horizontal); //[7]
        BaseRecyclerViewAdapter<HomeDO> mAdapter = new BaseRecyclerViewAdapter<HomeDO>(homeList, layouts) {
            @Override
            public ArrayList<Integer> bindItem(BaseRecyclerViewAdapter.VH holder, int position) {
                final HomeDO homeDO = homeList.get(position);
                switch (pullRecyclerView.getBaseRecyclerViewAdapter().getItemViewType(position)) {
                    case 0: //直播
                        if (homeDO.advContent != null || (homeDO.contentList != null && homeDO.contentList.size() != 0)) {
                            RecyclerView listView = holder.getView(R.id.listview);
                            bindLiveList(listView, homeDO, "");
                        }
                        break;
                    case 1: //院线聚焦
                        if (homeDO.advContent != null || (homeDO.contentList != null && homeDO.contentList.size() != 0)) {
                            // The More link is hidden, so no More click comes from this row.
                            bindSection(holder, homeDO, "院线聚焦", "更多", View.GONE, DATA_STATE.To32, "1002098", "");
                        }
                        break;
                    case 2: //全球风向标
                        if (homeDO.advContent != null || (homeDO.contentList != null && homeDO.contentList.size() != 0)) {
                            bindSection(holder, homeDO, "全球风向标", "更多", View.VISIBLE, DATA_STATE.To22, "1002090", "");
                        }
                        break;
                    case 3: //华语好选
                        if (homeDO.advContent != null || (homeDO.contentList != null && homeDO.contentList.size() != 0)) {
                            // 华语好选 and 欧美大赏 share code 1002091 and differ only in folder code (""
                            // versus "1002102"), which is what openCategoryDy tests to pick the
                            // area.
                            bindSection(holder, homeDO, "华语好选", "更多", View.VISIBLE, DATA_STATE.To32, "1002091", "");
                        }
                        break;
                    case 4: //欧美大赏
                        if (homeDO.advContent != null || (homeDO.contentList != null && homeDO.contentList.size() != 0)) {
                            bindSection(holder, homeDO, "欧美大赏", "更多", View.VISIBLE, DATA_STATE.To32, "1002091", "1002102");
                        }
                        break;
                    case 5: //观影指南
                        if (homeDO.advContent != null || (homeDO.contentList != null && homeDO.contentList.size() != 0)) {
                            // detailed is false even though bindSectionDetailed is called
                            // directly, so names may take two lines and no viewpoints appear.
                            bindSectionDetailed(holder, homeDO, "观影指南", "更多", View.VISIBLE, DATA_STATE.To22, "1002103", "1002101", false);
                        }
                        break;
                    case 6: //华谊专区
                        if (homeDO.advContent != null || (homeDO.contentList != null && homeDO.contentList.size() != 0)) {
                            bindSectionDetailed(holder, homeDO, "华谊专区", "更多", View.VISIBLE, DATA_STATE.To22, "1002093", "", true);
                        }
                        break;
                    case 7: //网络大电影
                        if (homeDO.advContent != null || (homeDO.contentList != null && homeDO.contentList.size() != 0)) {
                            bindSection(holder, homeDO, "网络大电影", "更多", View.VISIBLE, DATA_STATE.To32, "1002104", "1002100");
                        }
                        break;
                }
                return null;
            }

            @Override
            public int getItemType(int position, HomeDO homeDO) {
                return homeDO.type;
            }
        };
        return mAdapter;
    }

    //综艺
    private BaseRecyclerViewAdapter createZyAdapter() {
        // Cases 0 to 8. Rows 1 and 2 use the two-column grid with viewpoints, and rows 3 to 6 use
        // the three-column grid.
        ArrayList<Integer> layouts = new ArrayList<>();
        layouts.add(R.layout.layout_recyclerview);
        layouts.add(R.layout.layout_horizontal); //[1]
        layouts.add(R.layout.layout_horizontal); //[2]
        layouts.add(R.layout.layout_horizontal); //[3]
        layouts.add(R.layout.layout_horizontal); //[4]
        layouts.add(R.layout.layout_horizontal); //[5]
        layouts.add(R.layout.layout_horizontal); //[6]
        layouts.add(R.layout.layout_horizontal); //[7]
        layouts.add(R.layout.layout_horizontal); //[8]
        layouts.add(R.layout.layout_horizontal); //[9]
        BaseRecyclerViewAdapter<HomeDO> mAdapter = new BaseRecyclerViewAdapter<HomeDO>(homeList, layouts) {
            @Override
            public ArrayList<Integer> bindItem(BaseRecyclerViewAdapter.VH holder, int position) {
                final HomeDO homeDO = homeList.get(position);
                switch (pullRecyclerView.getBaseRecyclerViewAdapter().getItemViewType(position)) {
                    case 0: //直播
                        if (homeDO.advContent != null || (homeDO.contentList != null && homeDO.contentList.size() != 0)) {
                            RecyclerView listView = holder.getView(R.id.listview);
                            bindLiveList(listView, homeDO, "");
                        }
                        break;
                    case 1: //最火
                        if (homeDO.advContent != null || (homeDO.contentList != null && homeDO.contentList.size() != 0)) {
                            bindSectionDetailed(holder, homeDO, "最火", "更多", View.VISIBLE, DATA_STATE.To22, "1002185", "", true);
                        }
                        break;
                    case 2: //网络大咖
                        if (homeDO.advContent != null || (homeDO.contentList != null && homeDO.contentList.size() != 0)) {
                            // Code 1002179 also appears on the jx row 网络出品人, but More here goes
                            // through openCategoryZy, so the two rows route differently.
                            bindSectionDetailed(holder, homeDO, "网络大咖", "更多", View.VISIBLE, DATA_STATE.To22, "1002179", "", true);
                        }
                        break;
                    case 3: //王牌综艺
                        if (homeDO.advContent != null || (homeDO.contentList != null && homeDO.contentList.size() != 0)) {
                            bindSection(holder, homeDO, "王牌综艺", "更多", View.VISIBLE, DATA_STATE.To32, "1002176", "");
                        }
                        break;
                    case 4: //名人访谈
                        if (homeDO.advContent != null || (homeDO.contentList != null && homeDO.contentList.size() != 0)) {
                            bindSection(holder, homeDO, "名人访谈", "更多", View.VISIBLE, DATA_STATE.To32, "1002178", "");
                        }
                        break;
                    case 5: //喜剧幽默
                        if (homeDO.advContent != null || (homeDO.contentList != null && homeDO.contentList.size() != 0)) {
                            bindSection(holder, homeDO, "喜剧幽默", "更多", View.VISIBLE, DATA_STATE.To32, "1002177", "");
                        }
                        break;
                    case 6: //时尚生活
                        if (homeDO.advContent != null || (homeDO.contentList != null && homeDO.contentList.size() != 0)) {
                            bindSection(holder, homeDO, "时尚生活", "更多", View.VISIBLE, DATA_STATE.To32, "1002180", "");
                        }
                        break;
                    case 7: //戏曲
                        if (homeDO.advContent != null || (homeDO.contentList != null && homeDO.contentList.size() != 0)) {
                            bindSection(holder, homeDO, "戏曲", "更多", View.VISIBLE, DATA_STATE.To22, "1002181", "");
                        }
                        break;
                    case 8: //独家策划
                        if (homeDO.advContent != null || (homeDO.contentList != null && homeDO.contentList.size() != 0)) {
                            bindSection(holder, homeDO, "独家策划", "更多", View.VISIBLE, DATA_STATE.To22, "1002187", "");
                        }
                        break;
                }
                return null;
            }

            @Override
            public int getItemType(int position, HomeDO homeDO) {
                return homeDO.type;
            }
        };
        return mAdapter;
    }

    //动漫
    private BaseRecyclerViewAdapter createDmAdapter() {
        // Cases 0 to 7. Rows 4 to 6 all carry code 1002131 with different folder codes and
        // layouts, so their tiles are tagged with the same code and open with the same parent
        // code.
        ArrayList<Integer> layouts = new ArrayList<>();
        layouts.add(R.layout.layout_recyclerview);
        layouts.add(R.layout.layout_horizontal); //[1]
        layouts.add(R.layout.layout_horizontal); //[2]
        layouts.add(R.layout.layout_horizontal); //[3]
        layouts.add(R.layout.layout_horizontal); //[4]
        layouts.add(R.layout.layout_horizontal); //[5]
        layouts.add(R.layout.layout_horizontal); //[6]
        layouts.add(R.layout.layout_horizontal); //[7]
        BaseRecyclerViewAdapter<HomeDO> mAdapter = new BaseRecyclerViewAdapter<HomeDO>(homeList, layouts) {
            @Override
            public ArrayList<Integer> bindItem(BaseRecyclerViewAdapter.VH holder, int position) {
                final HomeDO homeDO = homeList.get(position);
                switch (pullRecyclerView.getBaseRecyclerViewAdapter().getItemViewType(position)) {
                    case 0: //直播
                        if (homeDO.advContent != null || (homeDO.contentList != null && homeDO.contentList.size() != 0)) {
                            RecyclerView listView = holder.getView(R.id.listview);
                            bindLiveList(listView, homeDO, "");
                        }
                        break;
                    case 1: //动画城
                        if (homeDO.advContent != null || (homeDO.contentList != null && homeDO.contentList.size() != 0)) {
                            // Only this row and jx row 6 use To1n, the horizontal strip.
                            bindSection(holder, homeDO, "动画城", "更多", View.VISIBLE, DATA_STATE.To1n, "1002132", "");
                        }
                        break;
                    case 2: //火热连载
                        if (homeDO.advContent != null || (homeDO.contentList != null && homeDO.contentList.size() != 0)) {
                            bindSectionDetailed(holder, homeDO, "火热连载", "更多", View.VISIBLE, DATA_STATE.To22, "1002138", "", true);
                        }
                        break;
                    case 3: //新动二次元
                        if (homeDO.advContent != null || (homeDO.contentList != null && homeDO.contentList.size() != 0)) {
                            bindSection(holder, homeDO, "新动二次元", "更多", View.VISIBLE, DATA_STATE.To22, "1002140", "");
                        }
                        break;
                    case 4: //日漫专区
                        if (homeDO.advContent != null || (homeDO.contentList != null && homeDO.contentList.size() != 0)) {
                            bindSectionDetailed(holder, homeDO, "日漫专区", "更多", View.VISIBLE, DATA_STATE.To22, "1002131", "1002139", true);
                        }
                        break;
                    case 5: //国漫强档
                        if (homeDO.advContent != null || (homeDO.contentList != null && homeDO.contentList.size() != 0)) {
                            bindSection(holder, homeDO, "国漫强档", "更多", View.VISIBLE, DATA_STATE.To32, "1002131", "");
                        }
                        break;
                    case 6: //欧美动画
                        if (homeDO.advContent != null || (homeDO.contentList != null && homeDO.contentList.size() != 0)) {
                            bindSectionDetailed(holder, homeDO, "欧美动画", "更多", View.VISIBLE, DATA_STATE.To22, "1002131", "", true);
                        }
                        break;
                    case 7: //动画电影
                        if (homeDO.advContent != null || (homeDO.contentList != null && homeDO.contentList.size() != 0)) {
                            bindSection(holder, homeDO, "动画电影", "更多", View.VISIBLE, DATA_STATE.To32, "1002133", "");
                        }
                        break;
                }
                return null;
            }

            @Override
            public int getItemType(int position, HomeDO homeDO) {
                return homeDO.type;
            }
        };
        return mAdapter;
    }

    //宠物
    private BaseRecyclerViewAdapter createCwAdapter() {
        // Cases 0 to 7. More goes to openCategoryCw, which also receives the row title and uses it
        // when the code falls outside its ResultCodes group.
        ArrayList<Integer> layouts = new ArrayList<>();
        layouts.add(R.layout.layout_recyclerview);
        layouts.add(R.layout.layout_horizontal); //[1]
        layouts.add(R.layout.layout_horizontal); //[2]
        layouts.add(R.layout.layout_horizontal); //[3]
        layouts.add(R.layout.layout_horizontal); //[4]
        layouts.add(R.layout.layout_horizontal); //[5]
        layouts.add(R.layout.layout_horizontal); //[6]
        layouts.add(R.layout.layout_horizontal); //[7]
        BaseRecyclerViewAdapter<HomeDO> mAdapter = new BaseRecyclerViewAdapter<HomeDO>(homeList, layouts) {
            @Override
            public ArrayList<Integer> bindItem(BaseRecyclerViewAdapter.VH holder, int position) {
                final HomeDO homeDO = homeList.get(position);
                switch (pullRecyclerView.getBaseRecyclerViewAdapter().getItemViewType(position)) {
                    case 0: //直播
                        if (homeDO.advContent != null || (homeDO.contentList != null && homeDO.contentList.size() != 0)) {
                            RecyclerView listView = holder.getView(R.id.listview);
                            bindLiveList(listView, homeDO, "");
                        }
                        break;
                    case 1: //铲屎官最爱
                        if (homeDO.advContent != null || (homeDO.contentList != null && homeDO.contentList.size() != 0)) {
                            bindSectionDetailed(holder, homeDO, "铲屎官最爱", "更多", View.VISIBLE, DATA_STATE.To22, "1002699", "", true);
                        }
                        break;
                    case 2: //汪星人专区
                        if (homeDO.advContent != null || (homeDO.contentList != null && homeDO.contentList.size() != 0)) {
                            bindSectionDetailed(holder, homeDO, "汪星人专区", "更多", View.VISIBLE, DATA_STATE.To22, "1002700", "", true);
                        }
                        break;
                    case 3: //喵星人专区
                        if (homeDO.advContent != null || (homeDO.contentList != null && homeDO.contentList.size() != 0)) {
                            bindSectionDetailed(holder, homeDO, "喵星人专区", "更多", View.VISIBLE, DATA_STATE.To22, "1002701", "", true);
                        }
                        break;
                    case 4: //宠物萌翻天
                        if (homeDO.advContent != null || (homeDO.contentList != null && homeDO.contentList.size() != 0)) {
                            bindSection(holder, homeDO, "宠物萌翻天", "更多", View.VISIBLE, DATA_STATE.To22, "1002693", "");
                        }
                        break;
                    case 5: //宠物百科
                        if (homeDO.advContent != null || (homeDO.contentList != null && homeDO.contentList.size() != 0)) {
                            bindSectionDetailed(holder, homeDO, "宠物百科", "更多", View.VISIBLE, DATA_STATE.To22, "1002694", "", true);
                        }
                        break;
                    case 6: //宠物院线
                        if (homeDO.advContent != null || (homeDO.contentList != null && homeDO.contentList.size() != 0)) {
                            bindSectionDetailed(holder, homeDO, "宠物院线", "更多", View.VISIBLE, DATA_STATE.To22, "1002695", "", true);
                        }
                        break;
                    case 7: //独家策划
                        if (homeDO.advContent != null || (homeDO.contentList != null && homeDO.contentList.size() != 0)) {
                            bindSection(holder, homeDO, "独家策划", "更多", View.VISIBLE, DATA_STATE.To22, "1002702", "");
                        }
                        break;
                }
                return null;
            }

            @Override
            public int getItemType(int position, HomeDO homeDO) {
                return homeDO.type;
            }
        };
        return mAdapter;
    }

    //体育
    private BaseRecyclerViewAdapter createTyAdapter() {
        // Cases 0 to 5. Rows 1 and 4 show viewpoints under the names; the others show two-line
        // names.
        ArrayList<Integer> layouts = new ArrayList<>();
        layouts.add(R.layout.layout_recyclerview);
        layouts.add(R.layout.layout_horizontal); //[1]
        layouts.add(R.layout.layout_horizontal); //[2]
        layouts.add(R.layout.layout_horizontal); //[3]
        layouts.add(R.layout.layout_horizontal); //[4]
        layouts.add(R.layout.layout_horizontal); //[5]
        BaseRecyclerViewAdapter<HomeDO> mAdapter = new BaseRecyclerViewAdapter<HomeDO>(homeList, layouts) {
            @Override
            public ArrayList<Integer> bindItem(BaseRecyclerViewAdapter.VH holder, int position) {
                final HomeDO homeDO = homeList.get(position);
                switch (pullRecyclerView.getBaseRecyclerViewAdapter().getItemViewType(position)) {
                    case 0: //直播
                        if (homeDO.advContent != null || (homeDO.contentList != null && homeDO.contentList.size() != 0)) {
                            RecyclerView listView = holder.getView(R.id.listview);
                            bindLiveList(listView, homeDO, "");
                        }
                        break;
                    case 1: //体育栏目
                        if (homeDO.advContent != null || (homeDO.contentList != null && homeDO.contentList.size() != 0)) {
                            bindSectionDetailed(holder, homeDO, "体育栏目", "更多", View.VISIBLE, DATA_STATE.To22, "1002123", "", true);
                        }
                        break;
                    case 2: //体坛风云
                        if (homeDO.advContent != null || (homeDO.contentList != null && homeDO.contentList.size() != 0)) {
                            bindSection(holder, homeDO, "体坛风云", "更多", View.VISIBLE, DATA_STATE.To22, "1002124", "");
                        }
                        break;
                    case 3: //电子竞技
                        if (homeDO.advContent != null || (homeDO.contentList != null && homeDO.contentList.size() != 0)) {
                            bindSection(holder, homeDO, "电子竞技", "更多", View.VISIBLE, DATA_STATE.To22, "1004043", "");
                        }
                        break;
                    case 4: //综合赛事
                        if (homeDO.advContent != null || (homeDO.contentList != null && homeDO.contentList.size() != 0)) {
                            bindSectionDetailed(holder, homeDO, "综合赛事", "更多", View.VISIBLE, DATA_STATE.To22, "1002125", "", true);
                        }
                        break;
                    case 5: //独家策划
                        if (homeDO.advContent != null || (homeDO.contentList != null && homeDO.contentList.size() != 0)) {
                            bindSection(holder, homeDO, "独家策划", "更多", View.VISIBLE, DATA_STATE.To22, "1002129", "");
                        }
                        break;
                }
                return null;
            }

            @Override
            public int getItemType(int position, HomeDO homeDO) {
                return homeDO.type;
            }
        };
        return mAdapter;
    }

    /**
     * Cases 0 to 8. Only 新闻栏目 shows viewpoints, and 视点 gets its own analytics call in
     * openCategoryXw.
     */
    private BaseRecyclerViewAdapter createXwAdapter() {
        ArrayList<Integer> layouts = new ArrayList<>();
        layouts.add(R.layout.layout_recyclerview);
        layouts.add(R.layout.layout_horizontal); //[1]
        layouts.add(R.layout.layout_horizontal); //[2]
        layouts.add(R.layout.layout_horizontal); //[3]
        layouts.add(R.layout.layout_horizontal); //[4]
        layouts.add(R.layout.layout_horizontal); //[5]
        layouts.add(R.layout.layout_horizontal); //[6]
        layouts.add(R.layout.layout_horizontal); //[7]
        layouts.add(R.layout.layout_horizontal); //[8]
        BaseRecyclerViewAdapter<HomeDO> mAdapter = new BaseRecyclerViewAdapter<HomeDO>(homeList, layouts) {
            @Override
            public ArrayList<Integer> bindItem(BaseRecyclerViewAdapter.VH holder, int position) {
                final HomeDO homeDO = homeList.get(position);
                switch (pullRecyclerView.getBaseRecyclerViewAdapter().getItemViewType(position)) {
                    case 0: //直播
                        if (homeDO.advContent != null || (homeDO.contentList != null && homeDO.contentList.size() != 0)) {
                            RecyclerView listView = holder.getView(R.id.listview);
                            bindLiveList(listView, homeDO, "");
                        }
                        break;
                    case 1: //名嘴观点
                        if (homeDO.advContent != null || (homeDO.contentList != null && homeDO.contentList.size() != 0)) {
                            bindSection(holder, homeDO, "名嘴观点", "更多", View.VISIBLE, DATA_STATE.To22, "1002107", "");
                        }
                        break;
                    case 2: //国内视野
                        if (homeDO.advContent != null || (homeDO.contentList != null && homeDO.contentList.size() != 0)) {
                            bindSection(holder, homeDO, "国内视野", "更多", View.VISIBLE, DATA_STATE.To22, "1002108", "");
                        }
                        break;
                    case 3: //国际纵览
                        if (homeDO.advContent != null || (homeDO.contentList != null && homeDO.contentList.size() != 0)) {
                            bindSection(holder, homeDO, "国际纵览", "更多", View.VISIBLE, DATA_STATE.To22, "1002110", "");
                        }
                        break;
                    case 4: //社会百态
                        if (homeDO.advContent != null || (homeDO.contentList != null && homeDO.contentList.size() != 0)) {
                            bindSection(holder, homeDO, "社会百态", "更多", View.VISIBLE, DATA_STATE.To22, "1002109", "");
                        }
                        break;
                    case 5: //军事话题
                        if (homeDO.advContent != null || (homeDO.contentList != null && homeDO.contentList.size() != 0)) {
                            bindSection(holder, homeDO, "军事话题", "更多", View.VISIBLE, DATA_STATE.To22, "1002112", "");
                        }
                        break;
                    case 6: //财经天下
                        if (homeDO.advContent != null || (homeDO.contentList != null && homeDO.contentList.size() != 0)) {
                            bindSection(holder, homeDO, "财经天下", "更多", View.VISIBLE, DATA_STATE.To22, "1002111", "");
                        }
                        break;
                    case 7: //新闻栏目
                        if (homeDO.advContent != null || (homeDO.contentList != null && homeDO.contentList.size() != 0)) {
                            bindSectionDetailed(holder, homeDO, "新闻栏目", "更多", View.VISIBLE, DATA_STATE.To22, "1002106", "", true);
                        }
                        break;
                    case 8: //视点
                        if (homeDO.advContent != null || (homeDO.contentList != null && homeDO.contentList.size() != 0)) {
                            bindSection(holder, homeDO, "视点", "更多", View.VISIBLE, DATA_STATE.To22, "1002116", "");
                        }
                        break;
                }
                return null;
            }

            @Override
            public int getItemType(int position, HomeDO homeDO) {
                return homeDO.type;
            }
        };
        return mAdapter;
    }

    //游戏
    private BaseRecyclerViewAdapter createYxAdapter() {
        // Cases 0 to 7, all using the two-column grid with viewpoints. More goes to openCategoryYx
        // along with the row title.
        ArrayList<Integer> layouts = new ArrayList<>();
        layouts.add(R.layout.layout_recyclerview);
        layouts.add(R.layout.layout_horizontal); //[1]
        layouts.add(R.layout.layout_horizontal); //[2]
        layouts.add(R.layout.layout_horizontal); //[3]
        layouts.add(R.layout.layout_horizontal); //[4]
        layouts.add(R.layout.layout_horizontal); //[5]
        layouts.add(R.layout.layout_horizontal); //[6]
        layouts.add(R.layout.layout_horizontal); //[7]
        BaseRecyclerViewAdapter<HomeDO> mAdapter = new BaseRecyclerViewAdapter<HomeDO>(homeList, layouts) {
            @Override
            public ArrayList<Integer> bindItem(BaseRecyclerViewAdapter.VH holder, int position) {
                final HomeDO homeDO = homeList.get(position);
                switch (pullRecyclerView.getBaseRecyclerViewAdapter().getItemViewType(position)) {
                    case 0: //直播
                        if (homeDO.advContent != null || (homeDO.contentList != null && homeDO.contentList.size() != 0)) {
                            RecyclerView listView = holder.getView(R.id.listview);
                            bindLiveList(listView, homeDO, "");
                        }
                        break;
                    case 1: //王者荣耀
                        if (homeDO.advContent != null || (homeDO.contentList != null && homeDO.contentList.size() != 0)) {
                            bindSectionDetailed(holder, homeDO, "王者荣耀", "更多", View.VISIBLE, DATA_STATE.To22, "1003959", "", true);
                        }
                        break;
                    case 2: //绝地求生
                        if (homeDO.advContent != null || (homeDO.contentList != null && homeDO.contentList.size() != 0)) {
                            bindSectionDetailed(holder, homeDO, "绝地求生", "更多", View.VISIBLE, DATA_STATE.To22, "1003960", "", true);
                        }
                        break;
                    case 3: //热门游戏
                        if (homeDO.advContent != null || (homeDO.contentList != null && homeDO.contentList.size() != 0)) {
                            bindSectionDetailed(holder, homeDO, "热门游戏", "更多", View.VISIBLE, DATA_STATE.To22, "1002147", "", true);
                        }
                        break;
                    case 4: //火爆节目
                        if (homeDO.advContent != null || (homeDO.contentList != null && homeDO.contentList.size() != 0)) {
                            bindSectionDetailed(holder, homeDO, "火爆节目", "更多", View.VISIBLE, DATA_STATE.To22, "1003957", "", true);
                        }
                        break;
                    case 5: //欢乐主播
                        if (homeDO.advContent != null || (homeDO.contentList != null && homeDO.contentList.size() != 0)) {
                            bindSectionDetailed(holder, homeDO, "欢乐主播", "更多", View.VISIBLE, DATA_STATE.To22, "1002143", "", true);
                        }
                        break;
                    case 6: //我的世界
                        if (homeDO.advContent != null || (homeDO.contentList != null && homeDO.contentList.size() != 0)) {
                            bindSectionDetailed(holder, homeDO, "我的世界", "更多", View.VISIBLE, DATA_STATE.To22, "1003958", "", true);
                        }
                        break;
                    case 7: //电竞赛事
                        if (homeDO.advContent != null || (homeDO.contentList != null && homeDO.contentList.size() != 0)) {
                            bindSectionDetailed(holder, homeDO, "电竞赛事", "更多", View.VISIBLE, DATA_STATE.To22, "1002148", "", true);
                        }
                        break;
                }
                return null;
            }

            @Override
            public int getItemType(int position, HomeDO homeDO) {
                return homeDO.type;
            }
        };
        return mAdapter;
    }

    //VR
    private BaseRecyclerViewAdapter createVrAdapter() {
        // Unlike most adapters, there is no layout_recyclerview entry and no live row; case 0 is
        // already a section. Rows 1 and 3 share code 1002217.
        ArrayList<Integer> layouts = new ArrayList<>();
        layouts.add(R.layout.layout_horizontal);
        layouts.add(R.layout.layout_horizontal);
        layouts.add(R.layout.layout_horizontal);
        layouts.add(R.layout.layout_horizontal);
        BaseRecyclerViewAdapter<HomeDO> mAdapter = new BaseRecyclerViewAdapter<HomeDO>(homeList, layouts) {
            @Override
            public ArrayList<Integer> bindItem(BaseRecyclerViewAdapter.VH holder, int position) {
                final HomeDO homeDO = homeList.get(position);
                switch (pullRecyclerView.getBaseRecyclerViewAdapter().getItemViewType(position)) {
                    case 0: //女神
                        if (homeDO.advContent != null || (homeDO.contentList != null && homeDO.contentList.size() != 0)) {
                            bindSection(holder, homeDO, "女神", "更多", View.VISIBLE, DATA_STATE.To22, "1002221", "");
                        }
                        break;
                    case 1: //游戏.冒险
                        if (homeDO.advContent != null || (homeDO.contentList != null && homeDO.contentList.size() != 0)) {
                            // The folder code here is 1002221, the code of row 0, so this row's ad
                            // click opens with that folder code.
                            bindSection(holder, homeDO, "游戏.冒险", "更多", View.VISIBLE, DATA_STATE.To22, "1002217", "1002221");
                        }
                        break;
                    case 2: //3D大片
                        if (homeDO.advContent != null || (homeDO.contentList != null && homeDO.contentList.size() != 0)) {
                            bindSectionDetailed(holder, homeDO, "3D大片", "更多", View.VISIBLE, DATA_STATE.To22, "1002218", "1002222", true);
                        }
                        break;
                    case 3: //天下风景
                        if (homeDO.advContent != null || (homeDO.contentList != null && homeDO.contentList.size() != 0)) {
                            bindSection(holder, homeDO, "天下风景", "更多", View.VISIBLE, DATA_STATE.To22, "1002217", "");
                        }
                        break;
                }
                return null;
            }

            @Override
            public int getItemType(int position, HomeDO homeDO) {
                return homeDO.type;
            }
        };
        return mAdapter;
    }

    /**
     * Five section layouts and no live row. Every row uses the two-column grid without viewpoints.
     */
    private BaseRecyclerViewAdapter createYyAdapter() {
        ArrayList<Integer> layouts = new ArrayList<>();
        layouts.add(R.layout.layout_horizontal);
        layouts.add(R.layout.layout_horizontal);
        layouts.add(R.layout.layout_horizontal);
        layouts.add(R.layout.layout_horizontal);
        layouts.add(R.layout.layout_horizontal);
        BaseRecyclerViewAdapter<HomeDO> mAdapter = new BaseRecyclerViewAdapter<HomeDO>(homeList, layouts) {
            @Override
            public ArrayList<Integer> bindItem(BaseRecyclerViewAdapter.VH holder, int position) {
                final HomeDO homeDO = homeList.get(position);
                switch (pullRecyclerView.getBaseRecyclerViewAdapter().getItemViewType(position)) {
                    case 0: //热门MV
                        if (homeDO.advContent != null || (homeDO.contentList != null && homeDO.contentList.size() != 0)) {
                            bindSectionDetailed(holder, homeDO, "热门MV", "更多", View.VISIBLE, DATA_STATE.To22, "1002161", "", false);
                        }
                        break;
                    case 1: //演唱会
                        if (homeDO.advContent != null || (homeDO.contentList != null && homeDO.contentList.size() != 0)) {
                            bindSectionDetailed(holder, homeDO, "演唱会", "更多", View.VISIBLE, DATA_STATE.To22, "1002162", "", false);
                        }
                        break;
                    case 2: //国语
                        if (homeDO.advContent != null || (homeDO.contentList != null && homeDO.contentList.size() != 0)) {
                            bindSectionDetailed(holder, homeDO, "国语", "更多", View.VISIBLE, DATA_STATE.To22, "1004044", "", false);
                        }
                        break;
                    case 3: //粤语
                        if (homeDO.advContent != null || (homeDO.contentList != null && homeDO.contentList.size() != 0)) {
                            bindSectionDetailed(holder, homeDO, "粤语", "更多", View.VISIBLE, DATA_STATE.To22, "1004045", "", false);
                        }
                        break;
                    case 4: //欧美
                        if (homeDO.advContent != null || (homeDO.contentList != null && homeDO.contentList.size() != 0)) {
                            bindSectionDetailed(holder, homeDO, "欧美", "更多", View.VISIBLE, DATA_STATE.To22, "1004046", "", false);
                        }
                        break;
                }
                return null;
            }

            @Override
            public int getItemType(int position, HomeDO homeDO) {
                return homeDO.type;
            }
        };
        return mAdapter;
    }

    /**
     * Cases 0 to 5. The five section rows use the two-column grid without viewpoints, and More
     * goes to openCategorySxg with the row title.
     */
    private BaseRecyclerViewAdapter createSxgAdapter() {
        ArrayList<Integer> layouts = new ArrayList<>();
        layouts.add(R.layout.layout_recyclerview);
        layouts.add(R.layout.layout_horizontal); //[1]
        layouts.add(R.layout.layout_horizontal); //[2]
        layouts.add(R.layout.layout_horizontal); //[3]
        layouts.add(R.layout.layout_horizontal); //[4]
        layouts.add(R.layout.layout_horizontal); //[5]
        BaseRecyclerViewAdapter<HomeDO> mAdapter = new BaseRecyclerViewAdapter<HomeDO>(homeList, layouts) {
            @Override
            public ArrayList<Integer> bindItem(BaseRecyclerViewAdapter.VH holder, int position) {
                final HomeDO homeDO = homeList.get(position);
                switch (pullRecyclerView.getBaseRecyclerViewAdapter().getItemViewType(position)) {
                    case 0: //直播
                        if (homeDO.advContent != null || (homeDO.contentList != null && homeDO.contentList.size() != 0)) {
                            RecyclerView listView = holder.getView(R.id.listview);
                            bindLiveList(listView, homeDO, "");
                        }
                        break;
                    case 1: //主题推荐
                        if (homeDO.advContent != null || (homeDO.contentList != null && homeDO.contentList.size() != 0)) {
                            bindSectionDetailed(holder, homeDO, "主题推荐", "更多", View.VISIBLE, DATA_STATE.To22, "1004080", "", false);
                        }
                        break;
                    case 2: //生活家居
                        if (homeDO.advContent != null || (homeDO.contentList != null && homeDO.contentList.size() != 0)) {
                            bindSectionDetailed(holder, homeDO, "生活家居", "更多", View.VISIBLE, DATA_STATE.To22, "1004081", "", false);
                        }
                        break;
                    case 3: //数码家电
                        if (homeDO.advContent != null || (homeDO.contentList != null && homeDO.contentList.size() != 0)) {
                            bindSectionDetailed(holder, homeDO, "数码家电", "更多", View.VISIBLE, DATA_STATE.To22, "1004082", "", false);
                        }
                        break;
                    case 4: //美妆穿戴
                        if (homeDO.advContent != null || (homeDO.contentList != null && homeDO.contentList.size() != 0)) {
                            bindSectionDetailed(holder, homeDO, "美妆穿戴", "更多", View.VISIBLE, DATA_STATE.To22, "1004083", "", false);
                        }
                        break;
                    case 5: //食品健康
                        if (homeDO.advContent != null || (homeDO.contentList != null && homeDO.contentList.size() != 0)) {
                            bindSectionDetailed(holder, homeDO, "食品健康", "更多", View.VISIBLE, DATA_STATE.To22, "1004084", "", false);
                        }
                        break;
                }
                return null;
            }

            @Override
            public int getItemType(int position, HomeDO homeDO) {
                return homeDO.type;
            }
        };
        return mAdapter;
    }

    /**
     * Same shape as createSxgAdapter, with its own codes, and More goes to openCategoryJshqjx.
     */
    private BaseRecyclerViewAdapter createJshqjxAdapter() {
        ArrayList<Integer> layouts = new ArrayList<>();
        layouts.add(R.layout.layout_recyclerview);
        layouts.add(R.layout.layout_horizontal); //[1]
        layouts.add(R.layout.layout_horizontal); //[2]
        layouts.add(R.layout.layout_horizontal); //[3]
        layouts.add(R.layout.layout_horizontal); //[4]
        layouts.add(R.layout.layout_horizontal); //[5]
        BaseRecyclerViewAdapter<HomeDO> mAdapter = new BaseRecyclerViewAdapter<HomeDO>(homeList, layouts) {
            @Override
            public ArrayList<Integer> bindItem(BaseRecyclerViewAdapter.VH holder, int position) {
                final HomeDO homeDO = homeList.get(position);
                switch (pullRecyclerView.getBaseRecyclerViewAdapter().getItemViewType(position)) {
                    case 0: //直播
                        if (homeDO.advContent != null || (homeDO.contentList != null && homeDO.contentList.size() != 0)) {
                            RecyclerView listView = holder.getView(R.id.listview);
                            bindLiveList(listView, homeDO, "");
                        }
                        break;
                    case 1: //主题推荐
                        if (homeDO.advContent != null || (homeDO.contentList != null && homeDO.contentList.size() != 0)) {
                            bindSectionDetailed(holder, homeDO, "主题推荐", "更多", View.VISIBLE, DATA_STATE.To22, "1004132", "", false);
                        }
                        break;
                    case 2: //生活家居
                        if (homeDO.advContent != null || (homeDO.contentList != null && homeDO.contentList.size() != 0)) {
                            bindSectionDetailed(holder, homeDO, "生活家居", "更多", View.VISIBLE, DATA_STATE.To22, "1004133", "", false);
                        }
                        break;
                    case 3: //数码家电
                        if (homeDO.advContent != null || (homeDO.contentList != null && homeDO.contentList.size() != 0)) {
                            bindSectionDetailed(holder, homeDO, "数码家电", "更多", View.VISIBLE, DATA_STATE.To22, "1004134", "", false);
                        }
                        break;
                    case 4: //美妆穿戴
                        if (homeDO.advContent != null || (homeDO.contentList != null && homeDO.contentList.size() != 0)) {
                            bindSectionDetailed(holder, homeDO, "美妆穿戴", "更多", View.VISIBLE, DATA_STATE.To22, "1004135", "", false);
                        }
                        break;
                    case 5: //食品健康
                        if (homeDO.advContent != null || (homeDO.contentList != null && homeDO.contentList.size() != 0)) {
                            bindSectionDetailed(holder, homeDO, "食品健康", "更多", View.VISIBLE, DATA_STATE.To22, "1004136", "", false);
                        }
                        break;
                }
                return null;
            }

            @Override
            public int getItemType(int position, HomeDO homeDO) {
                return homeDO.type;
            }
        };
        return mAdapter;
    }

    //通用部分
    private void bindSection(BaseRecyclerViewAdapter.VH holder, final HomeDO homeDO, final String title, final String moreName, int moreVisibility, DATA_STATE state, final String code, final String folderCode) {
        // Shorthand for bindSectionDetailed with detailed false, which makes To22 rows show names
        // on up to two lines without viewpoints.
        bindSectionDetailed(holder, homeDO, title, moreName, moreVisibility, state, code, folderCode, false);
    }
    /**
     * Binds one section row: an optional ad, the title, the More link and an inner RecyclerView of
     * tiles. Two codes are involved. code is stamped on each item and tagged on each tile,
     * folderCode is used by the ad click, and both go to openCategoryByType from More.
     */
    private void bindSectionDetailed(BaseRecyclerViewAdapter.VH holder, final HomeDO homeDO, final String title, final String moreName, int moreVisibility, DATA_STATE state, final String code, final String folderCode, final boolean detailed) {
        TextView titleText = holder.getView(R.id.tv_title);
        FrameLayout advLayout = holder.getView(R.id.adv_layout);
        SimpleDraweeView imgAdv = holder.getView(R.id.img_adv);
        TextView advNameText  = holder.getView(R.id.tv_adv_name);
        ImageView imgTitle = holder.getView(R.id.img_title);
        LinearLayout moreLayout = holder.getView(R.id.more_layout);
        TextView moreText = holder.getView(R.id.tv_more);

        //广告
        if (homeDO.advContent != null) {
            advLayout.setVisibility(View.VISIBLE);
            // ImageUtils picks an image file from the ad's files using the three given keys; a
            // null result leaves the image unset.
            ImageFile file = ImageUtils.getImageFile(homeDO.advContent.getImageFiles(), "6", "5", "3");
            if (file != null)
                imgAdv.setImageURI(Uri.parse(file.url));
            advNameText.setText(homeDO.advContent.name);
            advLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The ad's folder_code is overwritten with this row's folderCode at click
                    // time, which is "" for rows that pass no folder code.
                    homeDO.advContent.folder_code = folderCode;
                    onContentClick(folderCode, "1", homeDO.advContent);
                }
            });
        }

        // The title and More text are set on every bind, whether or not the row has items.
        titleText.setText(title);

        moreText.setText(moreName);
        // The title image is shown only for the row whose type is 5 and whose code is 1002082 (TVB).
        if (homeDO.type == 5 && code.equals("1002082"))
            imgTitle.setVisibility(View.VISIBLE);
        moreLayout.setVisibility(moreVisibility);
        moreLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The click listener captures this row's folderCode, code and title, so More
                // always routes with the values of the row that was bound last into this holder.
                openCategoryByType(folderCode, code, title);
            }
        });

        RecyclerView recyclerView = holder.getView(R.id.listview);
        // An empty row hides its inner list but still shows its title and, if present, its ad.
        if (homeDO.contentList == null || homeDO.contentList.size() == 0) {
            recyclerView.setVisibility(View.GONE);
        } else {
            recyclerView.setHasFixedSize(false);
            // Stamping happens on every bind, before the inner adapter is created, so each item
            // carries the row code when it is opened.
            setFolderCode(homeDO, code);
            // The state picks the binder, and each call builds a new inner adapter and layout
            // manager for this holder. A state other than these three leaves the inner list as it
            // was.
            if (state == DATA_STATE.To1n)
                bindHorizontalList(recyclerView, homeDO, code);
            else if (state == DATA_STATE.To32)
                bindGridList(recyclerView, homeDO, code);
            else if (state == DATA_STATE.To22)
                bindGridListWithDesc(recyclerView, homeDO, detailed, code);
        }
    }

    /**
     * Writes into the Content objects held by the row, so every holder of those objects sees the
     * new folder_code too.
     */
    private void setFolderCode(HomeDO homeDO, String code) {
        for(Content content : homeDO.contentList) {
            content.folder_code = code;
        }
    }

    /**
     * Horizontal strip of item_category_size tiles. The tag set on img_ico is what
     * createItemClickListener reads as the folder code, and img_ico is the one view returned as
     * clickable.
     */
    private void bindHorizontalList(RecyclerView listView, final HomeDO homeDO, final String folderCode) {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL); //设置为横向列表
        listView.setLayoutManager(linearLayoutManager);
        BaseRecyclerViewAdapter<Content> mAdapter = new BaseRecyclerViewAdapter<Content>(homeDO.contentList, createItemClickListener(), R.layout.item_category_size) {
            @Override
            public ArrayList<Integer> bindItem(BaseRecyclerViewAdapter.VH holder, int position) {
                Content content = homeDO.contentList.get(position);

                SimpleDraweeView imgIcon = holder.getView(R.id.img_ico);
                imgIcon.setTag(folderCode); //记录tag

                TextView nameText = holder.getView(R.id.tv_name);
                nameText.setText(content.name);

                ImageFile file = ImageUtils.getImageFile(content.getImageFiles(), "8", "7", "3");
                if (file != null)
                    imgIcon.setImageURI(Uri.parse(file.url));

                ArrayList<Integer> clickIds = new ArrayList<>();
                clickIds.add(R.id.img_ico);
                return clickIds;
            }
        };
        listView.setAdapter(mAdapter);
    }

    /**
     * Vertical list of item_live tiles for the live row. It returns early on an empty row, before
     * any layout manager is set. The click tag goes on layout1, the view returned as clickable.
     */
    private void bindLiveList(RecyclerView listView, final HomeDO homeDO, final String folderCode) {
        if (homeDO.contentList == null || homeDO.contentList.size() == 0)
            return;
        listView.setHasFixedSize(false);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        linearLayoutManager.setAutoMeasureEnabled(true);
        listView.setLayoutManager(linearLayoutManager);
        BaseRecyclerViewAdapter<Content> mAdapter = new BaseRecyclerViewAdapter<Content>(homeDO.contentList, createItemClickListener(), R.layout.item_live) {
            @Override
            public ArrayList<Integer> bindItem(BaseRecyclerViewAdapter.VH holder, int position) {
                Content content = homeDO.contentList.get(position);

                RelativeLayout layout = holder.getView(R.id.layout1);
                layout.setTag(folderCode); //记录tag

                SimpleDraweeView imgIcon = holder.getView(R.id.img_ico1);

                TextView nameText = holder.getView(R.id.tv_title1);
                TextView timeText = holder.getView(R.id.tv_time1);
                TextView pgText = holder.getView(R.id.tv_name1);

                // Falls back to content.thumbnail when no matching image file is found, whereas
                // the other binders leave the image unset.
                ImageFile file = ImageUtils.getImageFile(content.getImageFiles(), "8", "7", "3");
                if (file != null)
                    imgIcon.setImageURI(Uri.parse(file.url));
                else
                    imgIcon.setImageURI(Uri.parse(content.thumbnail));

                nameText.setText(content.name);
                // bindTags, inherited from the base class, fills the time and second text views
                // from content.tags.
                bindTags(content.tags, timeText, pgText);

                ArrayList<Integer> clickIds = new ArrayList<>();
                clickIds.add(R.id.layout1);
                return clickIds;
            }
        };
        listView.setAdapter(mAdapter);
    }

    private void bindGridList(RecyclerView listView, final HomeDO homeDO, final String folderCode) {
        // Three-column grid of item_img_vertical tiles. Auto-measure is turned on so the inner
        // grid sizes to its content inside the outer row.
        GridLayoutManager manager = new GridLayoutManager(getActivity(), 3);
        manager.setAutoMeasureEnabled(true);
        listView.setLayoutManager(manager);
        BaseRecyclerViewAdapter<Content> mAdapter = new BaseRecyclerViewAdapter<Content>(homeDO.contentList, createItemClickListener(), R.layout.item_img_vertical) {
            @Override
            public ArrayList<Integer> bindItem(BaseRecyclerViewAdapter.VH holder, int position) {
                Content content = homeDO.contentList.get(position);

                SimpleDraweeView imgPic = holder.getView(R.id.img_ico);
                imgPic.setTag(folderCode); //记录tag

                TextView tvSeries = holder.getView(R.id.tv_series);
                TextView tvName = holder.getView(R.id.tv_name);

                // Only items whose type is 电视剧 show the episode line. Example: items "30" and
                // update_items "30" give "30集全"; items "30" and update_items "12" give "更新至12集".
                if ("电视剧".equals(content.type)) {
                    if (content.items.equals(content.update_items)) {
                        tvSeries.setText(content.items + "集全");
                    } else {
                        tvSeries.setText("更新至" + content.update_items + "集");
                    }
                    tvSeries.setVisibility(View.VISIBLE);
                } else {
                    tvSeries.setVisibility(View.GONE);
                }
                tvName.setText(content.name);

                // The image keys passed here differ from those in the two-column and strip
                // binders, so each tile shape asks ImageUtils for its own file.
                ImageFile file = ImageUtils.getImageFile(content.getImageFiles(), "2", "3", "1");
                if (file != null)
                    imgPic.setImageURI(Uri.parse(file.url));

                ArrayList<Integer> clickIds = new ArrayList<>();
                clickIds.add(R.id.img_ico);
                return clickIds;
            }
        };
        listView.setAdapter(mAdapter);
    }

    /**
     * Two-column grid of item_img_horizontal tiles. With detailed true, the name is held to one
     * line and viewpoints appear below it; with false, the name may take two lines and the
     * viewpoints view is hidden.
     */
    private void bindGridListWithDesc(RecyclerView listView, final HomeDO homeDO, final boolean detailed, final String folderCode) {
        GridLayoutManager manager = new GridLayoutManager(getActivity(), 2);
        manager.setAutoMeasureEnabled(true);
        listView.setLayoutManager(manager);
        BaseRecyclerViewAdapter<Content> mAdapter = new BaseRecyclerViewAdapter<Content>(homeDO.contentList, createItemClickListener(), R.layout.item_img_horizontal) {
            @Override
            public ArrayList<Integer> bindItem(BaseRecyclerViewAdapter.VH holder, int position) {
                Content content = homeDO.contentList.get(position);

                SimpleDraweeView imgPic = holder.getView(R.id.img_ico);
                imgPic.setTag(folderCode); //记录tag

                TextView tvSeries = holder.getView(R.id.tv_series);
                TextView tvDesc = holder.getView(R.id.tv_desc);
                TextView tvPg = holder.getView(R.id.tv_name);

                // Same episode text rule as the three-column grid: equal items and update_items
                // mean complete, otherwise the latest episode number is shown.
                if ("电视剧".equals(content.type)) {
                    if (content.items.equals(content.update_items)) {
                        tvSeries.setText(content.items + "集全");
                    } else {
                        tvSeries.setText("更新至" + content.update_items + "集");
                    }
                    tvSeries.setVisibility(View.VISIBLE);
                } else {
                    tvSeries.setVisibility(View.GONE);
                }
                if (detailed) {
                    tvDesc.setText(content.name);
                    tvDesc.setMaxLines(1);
                    tvPg.setVisibility(View.VISIBLE);
                    tvPg.setText(content.viewpoints);
                } else {
                    tvDesc.setText(content.name);
                    tvDesc.setMaxLines(2);
                    tvPg.setVisibility(View.GONE);
                }

                ImageFile file = ImageUtils.getImageFile(content.getImageFiles(), "3", "2", "1");
                if (file != null)
                    imgPic.setImageURI(Uri.parse(file.url));

                ArrayList<Integer> clickIds = new ArrayList<>();
                clickIds.add(R.id.img_ico);
                return clickIds;
            }
        };
        listView.setAdapter(mAdapter);
    }

    /**
     * Every inner adapter gets a new listener of this kind. The folder code travels in the clicked
     * view's tag. A view with no tag is ignored, while an empty-string tag, as set by the live
     * row, is still passed on.
     */
    private BaseRecyclerViewAdapter.ItemClickListener<Content> createItemClickListener() {
        return new BaseRecyclerViewAdapter.ItemClickListener<Content>() {
            @Override
            public void onItemClick(View view, int position, Content content) {
                String folderCode = view.getTag() != null ? view.getTag().toString() : null;
                if (folderCode != null)
                    onContentClick(folderCode, "1", content);
            }
        };
    }

    /**
     * Three routes. activity "1" opens a web page; type 直播 opens the live player with the fixed
     * parent code 1002170, whatever folder code was given; anything else opens normal playback
     * with folderCode. Every caller in this class passes "1" as the index.
     */
    private void onContentClick(String folderCode, String index, Content content) {
        if ("1".equals(content.activity))
            openWebContent(content);
        else if (content.type.equals("直播"))
            openLiveContent("1002170", content);
        else
            openPlayContent(folderCode, index, content);
    }
    /**
     * Sends the item's staticUrl and name as event 21.
     */
    private void openWebContent(Content content) {
        Bundle bundle = new Bundle();
        bundle.putString("url", content.staticUrl);
        bundle.putString("name", content.name);
        EventCenter.getInstance().dispatch(21, bundle);
    }

    /**
     * Dispatches event 4, like openPlayContent, but with a from value of PlayFrom.Live and no
     * position. The content's folder_code is also set to parentCode before dispatch.
     */
    private void openLiveContent(String parentCode, Content content) {
        Bundle bundle = new Bundle();
        bundle.putString("parent_code", parentCode);
        bundle.putInt("from", PlayFrom.Live.value());
        bundle.putSerializable("content", content);
        content.folder_code = parentCode;
        EventCenter.getInstance().dispatch(4, bundle);
    }

    /**
     * Parent code and position travel as strings next to the serialized content under event 4.
     */
    private void openPlayContent(String parentCode, String position, Content content) {
        Bundle bundle = new Bundle();
        bundle.putString("parent_code", parentCode);
        bundle.putString("position", position);
        bundle.putSerializable("content", content);
        EventCenter.getInstance().dispatch(4, bundle);
    }

    /**
     * Routes a More click by the current channel's type_name, and each channel has its own table
     * of codes. A type_name not listed does nothing. Only jx, yx, cw, yy, sxg and jshqjx pass the
     * title on.
     */
    private void openCategoryByType(String folderCode, String code, String title) {
        if (category.type_name.equals("jx")) {
            openCategoryJx(folderCode, code, title);
        } else if (category.type_name.equals("dsj")) {
            openCategoryDsj(folderCode, code);
        } else if (category.type_name.equals("dy")) {
            openCategoryDy(folderCode, code);
        } else if (category.type_name.equals("zy")) {
            openCategoryZy(folderCode, code);
        } else if (category.type_name.equals("dm")) {
            openCategoryDm(folderCode, code);
        } else if (category.type_name.equals("xw")) {
            openCategoryXw(folderCode, code);
        } else if (category.type_name.equals("yx")) {
            openCategoryYx(folderCode, code, title);
        } else if (category.type_name.equals("ty")) {
            openCategoryTy(folderCode, code);
        } else if (category.type_name.equals("vr")) {
            openCategoryVr(folderCode, code);
        } else if (category.type_name.equals("cw")) {
            openCategoryCw(folderCode, code, title);
        } else if (category.type_name.equals("yy")) {
            openCategoryYy(folderCode, code, title);
        } else if (category.type_name.equals("sxg")) {
            openCategorySxg(folderCode, code, title);
        } else if (category.type_name.equals("jshqjx")) {
            openCategoryJshqjx(folderCode, code, title);
        }
    }

    /**
     * Looks up other channels with AppGlobals.findCategory and opens them in different ways:
     * detail pages for dsj and dy, category lists for zy, dm, jlp and ty, named categories for mn
     * and eg, and the cw and yx handlers for their codes. The final analytics call logs cdo when
     * one was looked up; the 1002179 branch leaves cdo null and logs its own folder click instead.
     */
    private void openCategoryJx(String folderCode, String code, String title) {
        CategoryDO cdo = null;
        if (code.equals("1002213")) {
            cdo = AppGlobals.findCategory("", "", "dsj");
            openCategoryDetail(cdo, null, null); //电视剧
        } else if (code.equals("1002202")) {
            cdo = AppGlobals.findCategory("", "", "zy");
            openCategoryList(cdo.cid, cdo.name, true, null);
        } else if (code.equals("1002179")) {
            MobclickAgent.onFolderClick(getActivity(), "1002175", "1002179", "网络出品人");
            openCategoryWithName("1002179", "网络出品人");
        } else if (code.equals("1002204")) {
            cdo = AppGlobals.findCategory("", "", "dy");
            openCategoryDetail(cdo, null, null);
        } else if (code.equals("1002206")) {
            cdo = AppGlobals.findCategory("", "", "dm");
            openCategoryList(cdo.cid, cdo.name, true, null);
        } else if (code.equals("1002704")) {
            cdo = AppGlobals.findCategory("", "", "cw");
            openCategoryCw("", code, cdo.name);
        } else if (code.equals("1004111")) {
            cdo = AppGlobals.findCategory("", "", "yx");
            openCategoryYx("", code, cdo.name);
        } else if (code.equals("1002209")) {
            cdo = AppGlobals.findCategory("", "", "jlp");
            openCategoryList(cdo.cid, cdo.name, true, code);
        } else if (code.equals("1002193")) {
            cdo = AppGlobals.findCategory("", "", "mn");
            openCategoryWithName(cdo.cid, cdo.name);
        } else if (code.equals("1002191")) {
            cdo = AppGlobals.findCategory("", "", "eg");
            openCategoryWithName(cdo.cid, cdo.name);
        } else if (code.equals("1002124")) {
            cdo = AppGlobals.findCategory("", "", "ty");
            openCategoryList(cdo.cid, cdo.name, true, "1002124");
        } else {
            openCategoryByCode(code);
        }
        if (cdo != null)
            MobclickAgent.onFolderClick(getActivity(), cdo.cid, cdo.name);
    }

    /**
     * For dsj More links, 1002088 and 1002079 open the dsj category detail, with the 最新 filter or
     * the 内地 area, and the rest open named categories, three of them with an analytics call under
     * parent 1002077. Any other code opens by code alone.
     */
    private void openCategoryDsj(String folderCode, String code) {
        if (code.equals("1002088")) {
            openCategoryDetail(AppGlobals.findCategory("", "", "dsj"), null, "最新"); //同步热播
        } else if (code.equals("1002078")) {
            MobclickAgent.onFolderClick(getActivity(), "1002077", "1002078", "剧鲜透");
            openCategoryWithName(code, "剧鲜透");
        } else if (code.equals("1002079")) {
            openCategoryDetail(AppGlobals.findCategory("", "", "dsj"), "内地", null);
        } else if (code.equals("1002083")) {
            MobclickAgent.onFolderClick(getActivity(), "1002077", "1002083", "精品网剧");
            openCategoryWithName(code, "精品网剧");
        } else if (code.equals("1002082")) {
            openCategoryWithName(code, "TVB");
        } else if (code.equals("1002080")) {
            openCategoryWithName(code, "美剧风暴");
        } else if (code.equals("1002081")) {
            openCategoryWithName(code, "热门韩剧");
        } else if (code.equals("1002084")) {
            MobclickAgent.onFolderClick(getActivity(), "1002077", "1002084", "独家策划");
            openCategoryWithName(code, "独家策划");
        } else {
            openCategoryByCode(code);
        }
    }

    /**
     * The combined 1002091 test must come before the bare 1002091 test. With the order swapped,
     * 欧美大赏 (folder code 1002102) would take the 内地 branch as well. Branches that set title fall
     * through to openCategoryWithName, and the others return right after opening.
     */
    private void openCategoryDy(String folderCode, String code) {
        String title;
        if (code.equals("1002090")) {
            title = "全球风向标";
            MobclickAgent.onFolderClick(getActivity(), "1002089", "1002090", "全球风向标");
        } else if (code.equals("1002091") && folderCode.equals("1002102")) {
            openCategoryDetail(AppGlobals.findCategory("", "", "dy"), "欧美", null); //欧美大赏
            return;
        } else if (code.equals("1002091")) {
            openCategoryDetail(AppGlobals.findCategory("", "", "dy"), "内地", null); //华语好选
            return;
        } else if (code.equals("1002103")) {
            MobclickAgent.onFolderClick(getActivity(), "1002089", "1002103", "观影指南");
            title = "观影指南";
        } else if (code.equals("1002093")) {
            MobclickAgent.onFolderClick(getActivity(), "1002089", "1002093", "华谊电影");
            title = "华谊电影";
        } else if (code.equals("1002104")) {
            MobclickAgent.onFolderClick(getActivity(), "1002089", "1002104", "网络大电影");
            title = "网络大电影";
        } else {
            openCategoryByCode(code);
            return;
        }
        openCategoryWithName(code, title);
    }

    /**
     * cdo is looked up before the branch even when the chosen path does not use it. Codes that
     * ResultCodes places in the 1002185 group open the zy list with that code as curFolderCode.
     */
    private void openCategoryZy(String folderCode, String code) {
        CategoryDO cdo = AppGlobals.findCategory("", "", "zy");
        if (ResultCodes.isCodeGroup1002185(code)) {
            openCategoryList(cdo.cid, cdo.name, true, code);
        } else if (code.equals("1002187")) {
            MobclickAgent.onFolderClick(getActivity(), "1002175", "1002187", "独家策划");
            openCategoryWithName(code, "独家策划");
        } else {
            openCategoryByCode(code);
        }
    }

    /**
     * Codes in the ResultCodes 1002132 group open the dm list with the code as curFolderCode; any
     * other code opens by code alone.
     */
    private void openCategoryDm(String folderCode, String code) {
        CategoryDO cdo = AppGlobals.findCategory("", "", "dm");
        if (ResultCodes.isCodeGroup1002132(code)) {
            openCategoryList(cdo.cid, cdo.name, true, code);
        } else {
            openCategoryByCode(code);
        }
    }


    /**
     * Codes in the 1002700 group open the cw list; any other code opens a named category using the
     * title given by the caller, which is the row title or, from openCategoryJx, the cw category
     * name.
     */
    private void openCategoryCw(String folderCode, String code, String title) {
        CategoryDO cdo = AppGlobals.findCategory("", "", "cw");
        if (ResultCodes.isCodeGroup1002700(code)) {
            openCategoryList(cdo.cid, cdo.name, true, code);
        } else {
            openCategoryWithName(code, title);
        }
    }

    /**
     * Codes in the 1002107 group open the xw list, 1002116 opens a named category with its own
     * analytics call, and anything else opens by code.
     */
    private void openCategoryXw(String folderCode, String code) {
        CategoryDO cdo = AppGlobals.findCategory("", "", "xw");
        if (ResultCodes.isCodeGroup1002107(code)) {
            openCategoryList(cdo.cid, cdo.name, true, code);
        } else if (code.equals("1002116")) {
            MobclickAgent.onFolderClick(getActivity(), "1002105", "1002116", "视点");
            openCategoryWithName(code, "视点");
        } else {
            openCategoryByCode(code);
        }
    }

    /**
     * Same pattern as openCategoryCw, using the 1002147 group and the yx category.
     */
    private void openCategoryYx(String folderCode, String code, String title) {
        CategoryDO cdo = AppGlobals.findCategory("", "", "yx");
        if (ResultCodes.isCodeGroup1002147(code)) {
            openCategoryList(cdo.cid, cdo.name, true, code);
        } else {
            openCategoryWithName(code, title);
        }
    }

    /**
     * Codes in the 1002123 group open the ty list, 1002129 opens a named category with an
     * analytics call under parent 1002122, and anything else opens by code.
     */
    private void openCategoryTy(String folderCode, String code) {
        CategoryDO cdo = AppGlobals.findCategory("", "", "ty");
        if (ResultCodes.isCodeGroup1002123(code)) {
            openCategoryList(cdo.cid, cdo.name, true, code);
        } else if (code.equals("1002129")) {
            MobclickAgent.onFolderClick(getActivity(), "1002122", "1002129", "独家策划");
            openCategoryWithName(code, "独家策划");
        } else {
            openCategoryByCode(code);
        }
    }

    /**
     * Codes outside the ResultCodes group do nothing here, unlike the other handlers, which fall
     * back to openCategoryByCode or openCategoryWithName.
     */
    private void openCategoryVr(String folderCode, String code) {
        CategoryDO cdo = AppGlobals.findCategory("", "", "vr");
        if (ResultCodes.isCodeGroup1002221(code)) {
            openCategoryList(cdo.cid, cdo.name, true, code);
        }
    }

    /**
     * Same pattern as openCategoryCw, using the 1004048 group and the yy category.
     */
    private void openCategoryYy(String folderCode, String code, String title) {
        CategoryDO cdo = AppGlobals.findCategory("", "", "yy");
        if (ResultCodes.isCodeGroup1004048(code)) {
            openCategoryList(cdo.cid, cdo.name, true, code);
        } else {
            openCategoryWithName(code, title);
        }
    }

    /**
     * Same pattern, using the 1004080 group and the sxg category.
     */
    private void openCategorySxg(String folderCode, String code, String title) {
        CategoryDO cdo = AppGlobals.findCategory("", "", "sxg");
        if (ResultCodes.isCodeGroup1004080(code)) {
            openCategoryList(cdo.cid, cdo.name, true, code);
        } else {
            openCategoryWithName(code, title);
        }
    }

    /**
     * Same pattern, using the 1004132 group and the jshqjx category.
     */
    private void openCategoryJshqjx(String folderCode, String code, String title) {
        CategoryDO cdo = AppGlobals.findCategory("", "", "jshqjx");
        if (ResultCodes.isCodeGroup1004132(code)) {
            openCategoryList(cdo.cid, cdo.name, true, code);
        } else {
            openCategoryWithName(code, title);
        }
    }



    /**
     * All three openCategory helpers here dispatch event 12 and differ only in the keys they put.
     * This one adds isSecond and, when it is not null, curFolderCode.
     */
    private void openCategoryList(String categoryCode, String categoryName, boolean isSecond, String curFolderCode) {
        Bundle bundle = new Bundle();
        bundle.putString("categoryCode", categoryCode);
        bundle.putString("categoryName", categoryName);
        bundle.putBoolean("isSecond", isSecond);
        if (curFolderCode != null)
            bundle.putString("curFolderCode", curFolderCode);
        EventCenter.getInstance().dispatch(12, bundle);
    }


    /**
     * Carries a code and a display name and no isSecond flag.
     */
    private void openCategoryWithName(String categoryCode, String categoryName) {
        Bundle bundle = new Bundle();
        bundle.putString("categoryCode", categoryCode);
        bundle.putString("categoryName", categoryName);
        EventCenter.getInstance().dispatch(12, bundle);
    }

    /**
     * Carries only the code, so the receiver gets no name.
     */
    private void openCategoryByCode(String categoryCode) {
        Bundle bundle = new Bundle();
        bundle.putString("categoryCode", categoryCode);
        EventCenter.getInstance().dispatch(12, bundle);
    }

    /**
     * Dispatches event 3, the same event as the filter click. area and filter are added only when
     * not null, under mArea and mFilter.
     */
    private void openCategoryDetail(CategoryDO category, String area, String filter) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("category", category);
        if (area != null)
            bundle.putSerializable("mArea", area);
        if (filter != null)
            bundle.putSerializable("mFilter", filter);
        EventCenter.getInstance().dispatch(3, bundle);
    }

    //缓存处理

    private boolean hasCachedData() {
        // No cache is read, so onActivityCreated takes the network path on every start.
        return false;
    }

    private boolean hasCachedDataFor(boolean success) {
        // Ignores success and returns whatever hasCachedData returns.
        return hasCachedData();
    }

    /**
     * Runs once every row reply is in. Duplicate types are removed first: on a match, the element
     * at i is removed and both i and j step back. Trace with types [1,2,1]: i=0, j=2 match, index
     * 0 is removed giving [2,1], i becomes -1 and j becomes 1, then j becomes 2 and the inner loop
     * ends; i=0 compares 2 with 1, no match; the result is [2,1].
     */
    private void sortAndCacheData() {
        //去重复
        for(int i=0; i<homeList.size(); i++) {
            for(int j=i+1; j<homeList.size(); j++) {
                if (homeList.get(i).type == homeList.get(j).type) {
                    homeList.remove(i);
                    i--;
                    j--;
                }
            }
        }
        //排序
        Comparator comp = new TypeComparator();
        // Sorting by type fixes row order whatever order the replies arrived in: [2,1] becomes
        // [1,2].
        Collections.sort(homeList, comp);
        //缓存
        if (!ListUtils.isEmpty(bannerData.contentList)) {
            // Banner and rows are cached under type_name plus "_banner" and under type_name, each
            // only when non-empty. The live objects are passed to putCache.
            MyApplication.instance.putCache(category.type_name + "_banner", bannerData);
        }
        if (!ListUtils.isEmpty(homeList)) {
            MyApplication.instance.putCache(category.type_name, homeList);
        }
    }

    @Override
    public void updateCategory(CategoryDO categoryDO) {
        homeList.clear();
        this.category = categoryDO;
        pullRecyclerView.autoRefresh();
    }

    /**
     * Ascending by HomeDO.type. Types 3 and 1 give 2, a positive result, so the row of type 1 is
     * placed first.
     */
    private class TypeComparator implements Comparator {
        @Override
        public int compare(Object o1, Object o2) {
            HomeDO home1 = (HomeDO)o1;
            HomeDO home2 = (HomeDO)o2;
            return home1.type - home2.type;
        }
    }
}
