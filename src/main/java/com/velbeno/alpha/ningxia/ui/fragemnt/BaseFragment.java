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
import com.nornezo.okhttp.request.RequestCall;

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
}
