/*
 * Loads the sub-folders of one category and shows each one as a tab whose page is a
 * CategoryProgramFragment for that folder. onActivityCreated, setCategoryCode and the empty-view
 * retry each post the folder query; the reply returns to handleMessage under what 2000, which
 * drops hidden folders and then either builds the pager and tabs in showFolders or shows the empty
 * view. The folders field is shared state: the pager adapter, the page-change listener and
 * showFolders all index into it, so its order must match the pages. setupFolderTabs runs after
 * each folder reply to end loading.
 */
package com.velbeno.alpha.ningxia.ui.fragemnt;

import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.buriedpoint.api.MobclickAgent;
import com.velbeno.alpha.ningxia.R;
import com.velbeno.alpha.ningxia.model.CategoryDO;
import com.velbeno.alpha.ningxia.ui.components.EmptyView;
import com.velbeno.alpha.ningxia.ui.components.TabPageIndicator;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.nornezo.okhttp.request.RequestCall;
import com.nornezo.sdk.https.HttpHelper;
import com.nornezo.sdk.models.catalog.Folder;
import com.nornezo.sdk.models.catalog.FoldersResponse;
import com.nornezo.sdk.req.CatalogRequests;
import com.nornezo.sdk.req.ResponseResult;
import com.nornezo.sdk.util.ContentParser;

import java.util.ArrayList;

public class CategoryProgramsFragment extends CategoryBaseFragment{

    @ViewInject(R.id.program_indicator)
    TabPageIndicator tabIndicator;
    @ViewInject(R.id.program_viewPager)
    ViewPager viewPager;
    @ViewInject(R.id.emptyview)
    EmptyView emptyView = null;

    /**
     * Folder to open first; empty means the pager stays on page 0 and the first folder is
     * reported.
     */
    private String curFolderCode = "";
    /**
     * Category whose folders are requested; setCategoryCode replaces it and requests again.
     */
    private String categoryCode;
    private ArrayList<Folder> folders = new ArrayList<>();
    /**
     * When set, a tap on the empty view is handed to this listener instead of reloading here.
     */
    private OnRequestRefreshListener refreshListener = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated anew on every call, so injection and listeners are set up again for each new
        // view.
        rootView = inflater.inflate(R.layout.fragment_category_programs, null, false);
        ViewUtils.inject(this, rootView);

        initListeners();
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (getArguments() != null) {
            // curFolderCode keeps "" unless the arguments hold it, which only the two-argument
            // newInstance sets.
            categoryCode = getArguments().getString("categoryCode");

            if (getArguments().containsKey("curFolderCode")) {
                curFolderCode = getArguments().getString("curFolderCode");
            }
            requestFolders(categoryCode, 2000);
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        if (super.handleMessage(msg)) {
            switch (msg.what) {
                case 2000:
                    switch (ResponseResult.fromCode(msg.arg1)) {
                        // No-network and failure replies only show the empty view; the pager keeps
                        // whatever it showed before.
                        case NOTNEWWORK:
                            emptyView.setVisibility(View.VISIBLE);
                            emptyView.setImg_empty(R.drawable.empty_net);
                            emptyView.setDesc_empty("网络连接失败");
                            break;
                        case FAILURE:
                            emptyView.setVisibility(View.VISIBLE);
                            emptyView.setImg_empty(R.drawable.empty_data);
                            emptyView.setDesc_empty("网络请求超时");
                            break;
                        case SUCCESS:
                            try {
                                FoldersResponse response = ContentParser.parse(msg.obj.toString(), FoldersResponse.class);
                                // Replaces the list object. The pager adapter reads the `folders`
                                // field on each call, so a pager already shown gets a new adapter.
                                folders = response.getContents();
                                if (folders.isEmpty()) {
                                    throw new Exception("数据请求失败");
                                } else {
                                    // Folders with visible "0" or the one excluded code are
                                    // dropped. Removing at i and stepping i back re-checks the
                                    // same index, which now holds the next folder: with [hidden,
                                    // A, B] the first pass removes the hidden one, i returns to 0,
                                    // and A is checked next.
                                    for (int i = 0; i < folders.size(); i++) {
                                        if ("0".equals(folders.get(i).visible)) {
                                            //过滤掉非显示栏目
                                            folders.remove(i);
                                            --i;
                                        } else if ("1002173".equals(folders.get(i).code)) {
                                            //过滤掉非显示栏目
                                            folders.remove(i);
                                            --i;
                                        }
                                    }

                                    // If the filter leaves nothing, the empty view is shown with
                                    // the same text as a failed request.
                                    if (folders.size() > 0) {
                                        showFolders();
                                        emptyView.setVisibility(View.GONE);
                                    } else {
                                        emptyView.setVisibility(View.VISIBLE);
                                        emptyView.setImg_empty(R.drawable.empty_data);
                                        emptyView.setDesc_empty("网络请求超时");
                                    }
                                }
                            } catch (Exception e) {
                                // Parse errors and an empty reply both end here, and the
                                // exception's message becomes the empty view's text.
                                emptyView.setVisibility(View.VISIBLE);
                                emptyView.setImg_empty(R.drawable.empty_data);
                                emptyView.setDesc_empty(e.getMessage());
                            }
                            // No folder left to show: a pager still showing the old ones gets a new adapter.
                            if (folders.isEmpty() && viewPager.getAdapter() != null)
                                viewPager.setAdapter(new FolderPagerAdapter(getChildFragmentManager()));
                            break;
                    }
                    // Runs for every reply to what 2000, whatever its result, so loading always
                    // ends.
                    setupFolderTabs();
                    break;
            }
        }

        return false;
    }

    private void initListeners() {

        emptyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Without an outside listener the fragment reloads its own folders, showing
                // loading first.
                if (refreshListener == null) {
                    refreshData();
                    requestFolders(categoryCode, 2000);
                } else {
                    refreshListener.onRequestRefresh();
                }
            }
        });

        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {

                // Reports the selected folder; positions match indexes in folders because the
                // adapter reads the same list.
                MobclickAgent.onFolderClick(context, categoryCode, folders
                        .get(position).code, folders.get(position).name);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * Before a reload: the empty view goes and loading shows until the answer.
     */
    private void refreshData() {
        emptyView.setVisibility(View.GONE);
        showLoading();
    }

    /**
     * After each folder answer: loading ends and the tabs are rebuilt from the pager's adapter, if
     * it has one (binding the same pager again does not rebuild them).
     */
    private void setupFolderTabs() {
        hideLoading();
        if (viewPager.getAdapter() != null)
            tabIndicator.refreshTabs();
    }

    private void showFolders() {
        // Weighted tabs are used for two category codes only; all others get unweighted tabs.
        if (categoryCode.equals("1002163") || categoryCode.equals("1002169")) {
            tabIndicator.setWeight(true);
        } else {
            tabIndicator.setWeight(false);
        }
        tabIndicator.setPadding(0, getResources().getDimensionPixelSize(R.dimen.VDP_10), 0,
                getResources().getDimensionPixelSize(R.dimen.VDP_10));

        tabIndicator.setSelectedColor(R.color.white);
        tabIndicator.setUnSelectedColor(R.color.text_666666);
        tabIndicator.setSelectedBackground(R.color.text_FF9800);
        tabIndicator.setUnSelectedBackground(R.color.line_d7d8d9);

        // 添加子文件夹 folder列表
        int targetIndex = 0;

        // Each successful reply with folders left sets a new adapter, and the indicator is bound
        // to the pager again.
        viewPager.setAdapter(new FolderPagerAdapter(getChildFragmentManager()));
        tabIndicator.setViewPager(viewPager);

        tabIndicator.setVisibility(View.VISIBLE);

        // 切换到指定的栏目
        if (!TextUtils.isEmpty(curFolderCode)) {
            // If the wanted code is not in the filtered list, the pager stays on page 0 and this
            // method reports nothing.
            for (int i = 0; i < folders.size(); i++) {
                if (curFolderCode.equals(folders.get(i).code)) {
                    targetIndex = i;
                    viewPager.setCurrentItem(i, true);
                    break;
                }
            }
        } else {
            // With no wanted folder the first page is shown without a selection change, so it is
            // reported here.
            if (!folders.isEmpty()) {
                // 统计默认的第一个栏目
                MobclickAgent.onFolderClick(context, categoryCode, folders.get(0).code, folders.get(0).name);
            }
        }

        // The pages kept on each side equal the target index, so those up to the chosen one stay
        // alive; for index 3, three pages on each side. ViewPager raises any value under 1, such
        // as the default 0, to 1.
        viewPager.setOffscreenPageLimit(targetIndex);
    }

    @Override
    public void updateCategory(CategoryDO category) {
        // Only the category id is used; curFolderCode keeps its old value.
        setCategoryCode(category.cid);
    }

    public void setCategoryCode(String categoryCode) {
        this.categoryCode = categoryCode;
        // The new code is stored before the request, so later retries and the live check in
        // getItem use it.
        requestFolders(categoryCode, 2000);
    }

    public static CategoryProgramsFragment newInstance(String categoryCode) {
        CategoryProgramsFragment fragment = new CategoryProgramsFragment();
        Bundle bundle = new Bundle();
        bundle.putString("categoryCode", categoryCode);
        fragment.setArguments(bundle);
        return fragment;
    }

    public static CategoryProgramsFragment newInstance(String categoryCode, String folderCode) {
        CategoryProgramsFragment fragment = new CategoryProgramsFragment();
        Bundle bundle = new Bundle();
        bundle.putString("categoryCode", categoryCode);
        bundle.putString("curFolderCode", folderCode);
        fragment.setArguments(bundle);
        return fragment;
    }


    private void requestFolders(String categoryCode, int what) {
        String queryBody = CatalogRequests.buildRelativeFolderQuery(categoryCode);
        RequestCall call = HttpHelper.getInstance().postXml(getActivity(), handler, "http://catalog.example/catalog_api/catalog", queryBody, what);
        // The call is registered under what, so every folder request shares the key 2000.
        addRequestCall(what, call);
    }

    public void setOnRequestRefreshListener(OnRequestRefreshListener refreshListener) {
        this.refreshListener = refreshListener;
    }

    public interface OnRequestRefreshListener {
        void onRequestRefresh();
    }

    class FolderPagerAdapter extends FragmentStatePagerAdapter {
        /**
         * Number of getItemPosition calls still to be answered with POSITION_NONE after the last
         * notify.
         */
        private int pendingNotifyCount = 0;

        public FolderPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // The page fragment is removed in its own transaction, committed even after state is
            // saved, before the base class does its own bookkeeping.
            FragmentTransaction trans = ((Fragment) object).getFragmentManager().beginTransaction();
            trans.remove((Fragment) object);
            trans.commitAllowingStateLoss();
            super.destroyItem(container, position, object);
        }

        @Override
        public void notifyDataSetChanged() {
            // With 4 folders, for example, the next 4 getItemPosition calls return POSITION_NONE,
            // after which the base answer applies again.
            pendingNotifyCount = getCount();
            super.notifyDataSetChanged();
        }

        // 数据变更后让已有页面全部重新创建
        @Override
        public int getItemPosition(Object object) {
            if (pendingNotifyCount > 0) {
                pendingNotifyCount--;
                return POSITION_NONE;
            }
            return super.getItemPosition(object);
        }

        @Override
        public Fragment getItem(int position) {
            // Reads folders at call time, so pages follow the current list; a page runs in live
            // mode only under one category code.
            CategoryProgramFragment fragment = CategoryProgramFragment.newInstance(folders.get(position).code, categoryCode.equals("1002169"));
            fragment.position = position;
            fragment.title = folders.get(position).name;
            return fragment;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return folders.get(position).name;
        }

        @Override
        public int getCount() {
            return folders.size();
        }
    }
}
