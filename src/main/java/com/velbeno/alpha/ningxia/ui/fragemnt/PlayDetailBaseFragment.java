package com.velbeno.alpha.ningxia.ui.fragemnt;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.nornezo.okhttp.callback.StringCallback;
import com.nornezo.sdk.https.HttpHelper;
import com.nornezo.sdk.models.catalog.Content;
import com.nornezo.sdk.models.catalog.ScheduleItem;
import com.nornezo.sdk.models.catalog.ScheduleResponse;
import com.nornezo.sdk.req.CatalogRequests;
import com.nornezo.sdk.util.ContentParser;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import okhttp3.Call;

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
                    if (items.size() > 0) {
                        ScheduleItem item = items.get(0);
                        String time = item.begin_time.substring(0, 2) + ":" + item.begin_time.substring(2, 4);
                        nameView.setText(item.name);
                        timeView.setText(time);
                        nameView.setVisibility(View.VISIBLE);
                        layout.setTag(new String[]{item.name, time});
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
