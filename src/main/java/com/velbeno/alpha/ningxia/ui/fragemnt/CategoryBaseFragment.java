package com.velbeno.alpha.ningxia.ui.fragemnt;

import android.text.TextUtils;
import android.widget.TextView;

import com.android.buriedpoint.api.MobclickAgent;
import com.velbeno.alpha.ningxia.model.CategoryDO;
import com.nornezo.sdk.models.catalog.ScheduleItem;
import com.nornezo.sdk.req.ResponseResult;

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
        requestProgramOnNow(tags, new ProgramCallback() {
            @Override
            public void onProgram(ScheduleItem item, String time) {
                if (tags.equals(timeView.getTag())) {
                    timeView.setText(time);
                    nameView.setText(item.name);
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
