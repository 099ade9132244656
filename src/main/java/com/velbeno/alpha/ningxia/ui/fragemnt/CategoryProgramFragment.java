/*
 * Shows one catalog folder's programs as a paged, pull-to-refresh list. The arguments from
 * newInstance set the folder code and the live flag. onActivityCreated then picks the data state,
 * which in turn picks the layout manager and adapter, before the first refresh starts. Refresh and
 * load-more both post a catalog query through requestCatalog; the reply comes back to
 * handleMessage under what 2001, which merges it into the shared contents list that the adapters
 * draw from. The page counter is raised before a load-more and lowered on a failed reply, so a
 * failed load-more leaves it at the last page that loaded. Item clicks are reported and sent on as
 * event 4 with the folder code and the content.
 */
package com.velbeno.alpha.ningxia.ui.fragemnt;

import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.velbeno.alpha.ningxia.R;
import com.velbeno.alpha.ningxia.event.EventCenter;
import com.velbeno.alpha.ningxia.model.enums.DATA_STATE;
import com.velbeno.alpha.ningxia.sys.MyApplication;
import com.velbeno.alpha.ningxia.ui.components.recyclerrefreshlayout.BaseRecyclerViewAdapter;
import com.velbeno.alpha.ningxia.ui.components.recyclerrefreshlayout.PullRecyclerView;
import com.velbeno.alpha.ningxia.utils.ImageUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.nornezo.okhttp.request.RequestCall;
import com.nornezo.sdk.https.HttpHelper;
import com.nornezo.sdk.models.catalog.Content;
import com.nornezo.sdk.models.catalog.ContentResponse;
import com.nornezo.sdk.models.catalog.ImageFile;
import com.nornezo.sdk.req.CatalogRequests;
import com.nornezo.sdk.req.ResponseResult;
import com.nornezo.sdk.util.ContentParser;
import com.nornezo.sdk.util.ResultCodes;

import java.util.ArrayList;
import java.util.List;

public class CategoryProgramFragment extends CategoryBaseFragment {

    @ViewInject(R.id.pullrecyclerview)
    PullRecyclerView pullRecyclerView;

    /**
     * Folder code from the arguments; it chooses the data state and the viewpoint flag, is sent in
     * every catalog query and keys the page-1 cache entry.
     */
    private String folderCode;
    /**
     * One-based page number sent with each query; 1 means a fresh list, and any higher value
     * appends.
     */
    private int page = 1;
    /**
     * Backing list for whichever adapter setupRecyclerView builds; handleMessage and onRefresh
     * change it and then notify that adapter.
     */
    private ArrayList<Content> contents = new ArrayList<>();
    /**
     * To32 for the few folder codes listed in updateDataState, To22 otherwise; it selects both the
     * query type ("14" or "15") and the grid shape.
     */
    private DATA_STATE dataState = DATA_STATE.To22;
    /**
     * When true the list is a single column of live rows instead of a poster grid.
     */
    private boolean isLive = false;
    /**
     * Set by updateViewpointFlag and read by the horizontal adapter when binding each row.
     */
    private boolean showViewpoints = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is built and injected only once; later calls return the kept rootView, so the
        // listeners are not installed twice.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.layout_pullrecyclerview, container, false);
            ViewUtils.inject(this, rootView);

            initListeners();
        }
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // newInstance always sets arguments; without them no data state, adapter or load is set
        // up.
        if (getArguments() != null) {
            if (getArguments().containsKey("isLive")) {
                isLive = getArguments().getBoolean("isLive");
            }
            if (getArguments().containsKey("folderCode")) {
                folderCode = getArguments().getString("folderCode");
            }

            // The data state must be known before setupRecyclerView, because it decides between
            // the 2-column and the 3-column grid.
            updateDataState();
            setupRecyclerView();
            initData();
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Replies are handled only when the base handler returns true; this method itself always
        // returns false.
        if (super.handleMessage(msg)) {
            switch (msg.what) {

                case 2001:
                    switch (ResponseResult.fromCode(msg.arg1)) {
                        case SUCCESS:
                            try {
                                ContentResponse response = ContentParser.parse(msg.obj.toString(), ContentResponse.class);
                                List<Content> items = response.getContents();
                                // An empty item list is treated as a failure and goes to the catch
                                // block, which shows this exception's message.
                                if (items.isEmpty()) {
                                    throw new Exception("数据请求失败");
                                }

                                // Page 1 replaces the whole list and stores it in the application
                                // cache under the folder code; later pages append and notify only
                                // the new range, so 20 rows held and 20 arriving gives
                                // notifyItemRangeInserted(20, 20).
                                if (page == 1) {
                                    contents.clear();
                                    contents.addAll(items);
                                    MyApplication.instance.putCache(folderCode, contents);

                                    pullRecyclerView.getBaseRecyclerViewAdapter().notifyDataSetChanged();
                                } else {
                                    int start = contents.size();
                                    int count = items.size();
                                    contents.addAll(items);
                                    pullRecyclerView.getBaseRecyclerViewAdapter().notifyItemRangeInserted(start, count);
                                }

                                // More pages are offered while fewer rows are held than the
                                // reply's total count: with 40 loaded and a total of 45 one more
                                // load is allowed, and with 45 loaded it stops.
                                pullRecyclerView.getBaseRecyclerViewAdapter().setHasMore(contents.size() < response.contents.items);
                                pullRecyclerView.loadComplete();
                            } catch (Exception e) {
                                // Undoing the increment from onLoadMore lets the next load-more
                                // ask for the same page again; page 1 is left as is, since
                                // onRefresh sets it to 1.
                                if (page != 1)
                                    page--;
                                pullRecyclerView.showError(R.drawable.empty_data, e.getMessage());
                            }
                            break;
                        // Failure and no-network replies roll back the page the same way and
                        // differ only in the error image and text.
                        case FAILURE:
                            if (page != 1)
                                page--;
                            pullRecyclerView.showError(R.drawable.empty_data, "数据请求失败");
                            break;
                        case NOTNEWWORK:
                            if (page != 1)
                                page--;
                            pullRecyclerView.showError(R.drawable.empty_net, "网络访问失败");
                            break;
                    }
                    break;
            }
        }
        return false;
    }

    //判断是否需要显示观点
    private void updateViewpointFlag() {
        // Viewpoints are hidden for the folder codes listed in the three branches and shown for
        // any other code, a null one included.
        if ("1002195".equals(folderCode) || "1002150".equals(folderCode) || "1002151".equals(folderCode) ||
                "1002154".equals(folderCode) || "1002152".equals(folderCode) || "1002153".equals(folderCode) || "1002125".equals(folderCode)) {
            showViewpoints = false;
        } else if ("1004080".equals(folderCode) || "1004081".equals(folderCode) || "1004082".equals(folderCode) ||
                "1004083".equals(folderCode) || "1004084".equals(folderCode)) {
            showViewpoints = false;
        } else if ("1004132".equals(folderCode) || "1004133".equals(folderCode) || "1004134".equals(folderCode) ||
                "1004135".equals(folderCode) || "1004136".equals(folderCode)) {
            showViewpoints = false;
        } else
            showViewpoints = true;
    }

    //更新数据来源为查询22还是32
    private void updateDataState() {
        // Only the five codes listed here use To32; every other code, null included, falls back to
        // To22.
        if ("1002082".equals(folderCode) || "1002104".equals(folderCode)
                || "1002131".equals(folderCode) || "1002132".equals(folderCode) || "1002133".equals(folderCode))
            dataState = DATA_STATE.To32;
        else dataState = DATA_STATE.To22;
    }

    private void initListeners() {
        pullRecyclerView.setOnRequestRefresh(new PullRecyclerView.RefreshListener() {

            @Override
            public void onRefresh() {
                // Refresh restarts from page 1 and empties the list at once, so the old rows
                // vanish before the reply arrives.
                page = 1;
                contents.clear();
                pullRecyclerView.getBaseRecyclerViewAdapter().notifyDataSetChanged();
                // To22 sends query type "14" and To32 sends "15"; both replies come back under
                // what 2001.
                if (dataState.value() == DATA_STATE.To22.value()) {
                    requestCatalog(folderCode, "14", "", 2001);
                } else {
                    requestCatalog(folderCode, "15", "", 2001);
                }
            }
        });
        pullRecyclerView.setOnRequestMore(new PullRecyclerView.LoadMoreListener() {
            @Override
            public void onLoadMore() {
                // The page is raised before the request because requestCatalog reads the field;
                // handleMessage lowers it again if the load fails.
                page++;
                if (dataState.value() == DATA_STATE.To22.value()) {
                    requestCatalog(folderCode, "14", "", 2001);
                } else {
                    requestCatalog(folderCode, "15", "", 2001);
                }
            }
        });
    }

    private void initData() {
        updateViewpointFlag();
        updateDataState();
        // isAutoLoad returns false, so each set-up ends with an automatic refresh that loads page
        // 1.
        if (!isAutoLoad()) {
            pullRecyclerView.autoRefresh();
        }
    }

    private boolean isAutoLoad() {
        return false;
    }

    private void setupRecyclerView() {
        // The live flag takes precedence: a live folder gets the linear list whatever its data
        // state.
        if (isLive) {
            pullRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
            pullRecyclerView.setRecyclerViewAdapter(createLiveAdapter());
        } else {
            // To22 folders get a 2-column grid of horizontal posters, To32 folders a 3-column grid
            // of vertical ones.
            if (dataState == DATA_STATE.To22) {
                pullRecyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 2));
                pullRecyclerView.setRecyclerViewAdapter(createHorizontalAdapter());
            } else {
                pullRecyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 3));
                pullRecyclerView.setRecyclerViewAdapter(createVerticalAdapter());
            }
        }
    }

    private BaseRecyclerViewAdapter createLiveAdapter() {
        return new BaseRecyclerViewAdapter<Content>(contents, createLiveItemListener(), R.layout.item_live) {

            @Override
            public ArrayList<Integer> bindItem(VH vh, int position) {
                final Content item = data.get(position);

                SimpleDraweeView img_ico1 = vh.getView(R.id.img_ico1);
                TextView tv_title1 = vh.getView(R.id.tv_title1);
                TextView tv_time = vh.getView(R.id.tv_time1);
                TextView tv_name = vh.getView(R.id.tv_name1);

                // The image file comes from ImageUtils with the three given type arguments; when
                // that returns null the row falls back to the item's thumbnail.
                ImageFile curImageFile = ImageUtils.getImageFile(item.getImageFiles(), "8", "7", "3");
                if (curImageFile != null) {
                    img_ico1.setImageURI(Uri.parse(curImageFile.url));
                } else {
                    img_ico1.setImageURI(Uri.parse(item.thumbnail));
                }
                tv_title1.setText(item.name);
                bindTags(item.tags, tv_time, tv_name);

                // The returned list holds a single id, that of the row layout.
                ArrayList<Integer> ids = new ArrayList<Integer>();
                ids.add(R.id.layout1);
                return ids;
            }

        };
    }

    private BaseRecyclerViewAdapter createHorizontalAdapter() {
        return new BaseRecyclerViewAdapter<Content>(contents, createPosterItemListener(), R.layout.item_img_horizontal) {

            @Override
            public ArrayList<Integer> bindItem(VH vh, int position) {
                final Content item = data.get(position);

                SimpleDraweeView img_ico = vh.getView(R.id.img_ico);
                TextView tv_series = vh.getView(R.id.tv_series);
                TextView tv_title = vh.getView(R.id.tv_desc);
                TextView tv_viewpoints = vh.getView(R.id.tv_name);

                // For items of this one type the badge shows the total when items equals
                // update_items and the latest episode count otherwise; every other type hides the
                // badge.
                if ("电视剧".equals(item.type)) {
                    if (item.items.equals(item.update_items))
                        tv_series.setText(item.items + "集全");
                    else
                        tv_series.setText("更新至" + item.update_items + "集");

                    tv_series.setVisibility(View.VISIBLE);
                } else
                    tv_series.setVisibility(View.GONE);
                //显示观点
                if ("新闻/资讯".equals(item.type) || !showViewpoints) {
                    // Without viewpoints the title may take two lines; in the else branch it is
                    // cut to one line and the viewpoints line is shown below it.
                    tv_title.setText(item.name);
                    tv_title.setMaxLines(2);
                    tv_viewpoints.setVisibility(View.GONE);
                } else {
                    tv_title.setText(item.name);
                    tv_title.setMaxLines(1);
                    tv_viewpoints.setVisibility(View.VISIBLE);
                    tv_viewpoints.setText(item.viewpoints);
                }

                // Unlike the live row there is no thumbnail fallback, so the image is set only
                // when ImageUtils finds a file.
                ImageFile curImageFile = ImageUtils.getImageFile(item.getImageFiles(), "3", "2", "1");
                if (curImageFile != null) {
                    img_ico.setImageURI(Uri.parse(curImageFile.url));
                }

                ArrayList<Integer> ids = new ArrayList<Integer>();
                ids.add(R.id.img_ico);
                return ids;
            }

        };
    }

    private BaseRecyclerViewAdapter createVerticalAdapter() {
        return new BaseRecyclerViewAdapter<Content>(contents, createPosterItemListener(), R.layout.item_img_vertical) {

            @Override
            public ArrayList<Integer> bindItem(VH vh, int position) {
                final Content item = data.get(position);
                SimpleDraweeView img_ico = vh.getView(R.id.img_ico);
                TextView tv_series = vh.getView(R.id.tv_series);
                TextView tv_name = vh.getView(R.id.tv_name);
                if ("电视剧".equals(item.type)) {
                    if (item.items.equals(item.update_items))
                        tv_series.setText(item.items + "集全");
                    else
                        tv_series.setText("更新至" + item.update_items + "集");
                    tv_series.setVisibility(View.VISIBLE);
                } else
                    tv_series.setVisibility(View.GONE);
                tv_name.setText(item.name);
                // The vertical poster passes the type arguments to ImageUtils in a different order
                // from the horizontal one.
                ImageFile curImageFile = ImageUtils.getImageFile(item.getImageFiles(), "2", "3", "1");
                if (curImageFile != null) {
                    img_ico.setImageURI(Uri.parse(curImageFile.url));
                }

                ArrayList<Integer> ids = new ArrayList<Integer>();
                ids.add(R.id.img_ico);
                return ids;
            }

        };
    }

    private BaseRecyclerViewAdapter.ItemClickListener<Content> createLiveItemListener() {
        return new BaseRecyclerViewAdapter.ItemClickListener<Content>() {

            @Override
            public void onItemClick(View view, int position, final Content item) {
                // Both listeners report the click with its row position before dispatching event
                // 4; this one adds no position key to the bundle.
                reportClick(position, item.code, item.name);
                Bundle bundle = new Bundle();
                bundle.putString("parent_code", folderCode);
                bundle.putSerializable("content", item);
                EventCenter.getInstance().dispatch(4, bundle);
            }
        };
    }

    private BaseRecyclerViewAdapter.ItemClickListener<Content> createPosterItemListener() {
        return new BaseRecyclerViewAdapter.ItemClickListener<Content>() {

            @Override
            public void onItemClick(View view, int position, final Content item) {
                reportClick(position, item.code, item.name);

                // For folders that ResultCodes places in that code group, the item's type is
                // overwritten before the item is sent on.
                if (ResultCodes.isCodeGroup1002168(folderCode)) {
                    item.type = "风尚购物";
                }

                Bundle bundle = new Bundle();
                bundle.putString("parent_code", folderCode);
                // The poster listener always sends the string "1" as position, not the row index.
                bundle.putString("position", "1");
                bundle.putSerializable("content", item);
                EventCenter.getInstance().dispatch(4, bundle);
            }
        };
    }

    public static CategoryProgramFragment newInstance(String folderCode) {
        // Defaults to a non-live folder.
        return newInstance(folderCode, false);
    }

    public static CategoryProgramFragment newInstance(String folderCode, boolean isLive) {
        CategoryProgramFragment fragment = new CategoryProgramFragment();
        Bundle bundle = new Bundle();
        bundle.putString("folderCode", folderCode);
        bundle.putBoolean("isLive", isLive);

        fragment.setArguments(bundle);
        return fragment;
    }

    // 请求栏目下的节目列表
    private void requestCatalog(String folderCode, String type, String ads, int what) {
        // The query carries the folder code, the ads value, the current page as text and the type;
        // the other four arguments are always empty here.
        String queryBody = CatalogRequests.buildRelativeContentQuery(folderCode, ads, "", "", "", "", String.valueOf(page), type);
        // The handler passed here delivers the reply to handleMessage with msg.what set to the
        // what argument.
        RequestCall call = HttpHelper.getInstance().postXml(getActivity(), handler, "http://catalog.example/catalog_api/catalog", queryBody, what);
        // The call is registered under the number formed by writing the page after the folder
        // code: folder "123" on page 2 gives 1232.
        addRequestCall(Integer.valueOf(folderCode + page), call);
    }
}
