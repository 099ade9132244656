package com.velbeno.alpha.ningxia.ui.fragemnt;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.velbeno.alpha.ningxia.R;
import com.nornezo.okhttp.callback.StringCallback;
import com.nornezo.okhttp.request.RequestCall;
import com.nornezo.sdk.https.HttpHelper;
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
 * Base of the app's fragments: a handler whose messages come back to handleMessage, and the
 * request calls kept by key, cancelled when the fragment is destroyed.
 */
public class BaseFragment extends Fragment implements Handler.Callback {

    protected Context context;
    protected Handler handler = new Handler(this);
    protected View rootView;

    private SparseArray<RequestCall> requestCalls = new SparseArray<>();
    private View loadingView;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public void onDestroy() {
        for (int i = 0; i < requestCalls.size(); i++) {
            if (requestCalls.valueAt(i) != null)
                requestCalls.valueAt(i).cancel();
        }
        requestCalls.clear();
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    /**
     * True while the fragment is attached; subclasses handle their messages only then.
     */
    @Override
    public boolean handleMessage(Message msg) {
        return isAdded() && getActivity() != null;
    }

    protected void addRequestCall(int key, RequestCall call) {
        requestCalls.put(key, call);
    }

    /**
     * Shows a loading view over this page (pages side by side in a pager load apart).
     */
    public void showLoading() {
        if (loadingView == null && rootView instanceof ViewGroup) {
            loadingView = LayoutInflater.from(rootView.getContext()).inflate(R.layout.layout_loading, (ViewGroup) rootView, false);
            ((ViewGroup) rootView).addView(loadingView);
        }
        if (loadingView != null)
            loadingView.setVisibility(View.VISIBLE);
    }

    public void hideLoading() {
        if (loadingView != null)
            loadingView.setVisibility(View.GONE);
    }

    /**
     * Gets the programme on now of a live channel and its begin time as HH:mm.
     */
    public interface ProgramCallback {
        void onProgram(ScheduleItem item, String time);
    }

    /**
     * Asks the catalog for the programme on now of the live channel whose schedule code is tags;
     * the callback runs only when there is one.
     */
    protected void requestProgramOnNow(String tags, final ProgramCallback callback) {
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
                    if (!items.isEmpty()) {
                        ScheduleItem item = items.get(0);
                        callback.onProgram(item, item.begin_time.substring(0, 2) + ":" + item.begin_time.substring(2, 4));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
