package com.velbeno.alpha.ningxia.ui.fragemnt;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.nornezo.sdk.models.catalog.Content;
import com.nornezo.sdk.models.catalog.ScheduleItem;

/**
 * Base of the play page's panels: holds the content shown and reports a switch to another
 * content through the listener.
 */
public class PlayDetailBaseFragment extends BaseFragment {

    public interface OnContentChangedListener {
        void onContentChanged(Content content, String parentCode);
    }

    protected OnContentChangedListener listener;
    protected Content content;
    protected boolean login;

    public void setListener(OnContentChangedListener listener) {
        this.listener = listener;
    }

    public void setContent(Content content, boolean login, String parentCode) {
        this.content = content;
        this.login = login;
    }

    /**
     * Asks the catalog for the programme on now of the channel whose schedule code is tags and
     * shows its name and begin time; the pair is kept as layout's tag for the row's next bind.
     */
    public void showProgram(String tags, final TextView timeView, final TextView nameView, final View layout, String name) {
        if (TextUtils.isEmpty(tags)) {
            return;
        }
        requestProgramOnNow(tags, new ProgramCallback() {
            @Override
            public void onProgram(ScheduleItem item, String time) {
                nameView.setText(item.name);
                timeView.setText(time);
                nameView.setVisibility(View.VISIBLE);
                layout.setTag(new String[]{item.name, time});
            }
        });
    }
}
