package com.velbeno.alpha.ningxia.ui.fragemnt;

import android.text.TextUtils;
import android.widget.TextView;

import com.android.buriedpoint.api.MobclickAgent;
import com.velbeno.alpha.ningxia.model.CategoryDO;
import com.nornezo.okhttp.callback.StringCallback;
import com.nornezo.sdk.https.HttpHelper;
import com.nornezo.sdk.models.catalog.ScheduleItem;
import com.nornezo.sdk.models.catalog.ScheduleResponse;
import com.nornezo.sdk.req.CatalogRequests;
import com.nornezo.sdk.req.ResponseResult;
import com.nornezo.sdk.util.ContentParser;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import okhttp3.Call;

/**
 * Base of the channel and folder pages: the page's position and title in its pager, and the
 * helpers their lists share.
 */
public class CategoryBaseFragment extends BaseFragment {

    public int position;
    public String title;

    protected boolean isRequestSuccess(int code) {
        return ResponseResult.fromCode(code) == ResponseResult.SUCCESS;
    }

    /**
     * Shows the programme on now of the live channel whose schedule code is tags: its begin time
     * (HH:mm) in timeView and its name in nameView. A row rebound meanwhile keeps its new channel.
     */
    protected void bindTags(final String tags, final TextView timeView, final TextView nameView) {
        timeView.setTag(tags);
        if (TextUtils.isEmpty(tags))
            return;
        String now = new SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINA).format(new Date());
        String query = CatalogRequests.buildChannelScheduleQuery(tags, now, now);
        HttpHelper.postString(getActivity(), "http://catalog.example/media_catalog/catalog", query, new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
            }

            @Override
            public void onResponse(String response, int id) {
                try {
                    List<ScheduleItem> items = ContentParser.parse(response, ScheduleResponse.class).getContents();
                    if (!items.isEmpty() && tags.equals(timeView.getTag())) {
                        ScheduleItem item = items.get(0);
                        timeView.setText(item.begin_time.substring(0, 2) + ":" + item.begin_time.substring(2, 4));
                        nameView.setText(item.name);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Records a click on a content of this page.
     */
    protected void reportClick(int position, String code, String name) {
        MobclickAgent.onFolderClick(context, title, code, name);
    }

    /**
     * Called when the page is to show another category; the pages that can switch override it.
     */
    public void updateCategory(CategoryDO category) {
    }
}
