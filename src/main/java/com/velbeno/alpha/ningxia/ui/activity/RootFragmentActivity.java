/*
 * Gives the app's activities a shared lifecycle. onCreate makes a Handler that delivers to
 * handleMessage, onResume and onPause register and unregister with EventCenter, and onDestroy
 * cancels the stored request calls and drops pending messages. onEvent turns incoming events into
 * navigation, either by starting another activity or by stacking a fragment over the content view
 * with pushFragment, and onNavigateBack pops that stack before finishing. Subclasses can call
 * super.handleMessage to learn whether to act, and override handleKeyDown to take keys before the
 * default handling.
 */
package com.velbeno.alpha.ningxia.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import com.velbeno.alpha.ningxia.R;
import com.velbeno.alpha.ningxia.event.EventCenter;
import com.velbeno.alpha.ningxia.model.CategoryDO;
import com.velbeno.alpha.ningxia.ui.fragemnt.CategoryProgramFragment;
import com.velbeno.alpha.ningxia.ui.fragemnt.CategoryProgramsFragment;
import com.velbeno.alpha.ningxia.ui.wasuplayer.VideoPlayerActivity;
import com.nornezo.okhttp.request.RequestCall;
import com.nornezo.sdk.models.catalog.Content;

/**
 * Base of the app's activities: a handler whose messages come back to handleMessage, request calls
 * kept by key and cancelled on destroy, a loading view, and the events of EventCenter while the
 * activity is in front.
 */
public class RootFragmentActivity extends FragmentActivity implements Handler.Callback, EventCenter.EventReceiver {

    protected Handler handler;
    /**
     * Request calls by key, one call per key: putting a second call under a used key replaces the
     * stored one.
     */
    private SparseArray<RequestCall> requestCalls = new SparseArray<>();
    private View loadingView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        handler = new Handler(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registered only between onResume and onPause, so a paused activity under another one
        // gets no events.
        EventCenter.getInstance().register(this);
    }

    @Override
    protected void onPause() {
        EventCenter.getInstance().unregister(this);
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Cancels each stored call; empty slots are skipped.
        for (int i = 0; i < requestCalls.size(); i++) {
            if (requestCalls.valueAt(i) != null)
                requestCalls.valueAt(i).cancel();
        }
        requestCalls.clear();
        // A null token removes every pending callback and message of this handler, so none reaches
        // handleMessage after destroy.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    /**
     * True while the activity is alive; subclasses handle their messages only then.
     */
    @Override
    public boolean handleMessage(Message msg) {
        return !isFinishing();
    }

    protected void addRequestCall(int key, RequestCall call) {
        requestCalls.put(key, call);
    }

    public Context getContext() {
        return this;
    }

    public int getActivityType() {
        return 0;
    }

    /**
     * Lets a subclass take a key first; true consumes it.
     */
    protected boolean handleKeyDown(int keyCode, KeyEvent event) {
        return false;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Short-circuit: when handleKeyDown returns true, the default handling, such as Back, is
        // skipped.
        return handleKeyDown(keyCode, event) || super.onKeyDown(keyCode, event);
    }

    public void showLoading() {
        if (loadingView == null) {
            // Inflated once and added over the content view, so it covers the page; later calls
            // only show it again.
            loadingView = getLayoutInflater().inflate(R.layout.layout_loading, null);
            ((ViewGroup) findViewById(android.R.id.content)).addView(loadingView);
        }
        loadingView.setVisibility(View.VISIBLE);
    }

    public void hideLoading() {
        if (loadingView != null)
            loadingView.setVisibility(View.GONE);
    }

    @Override
    public void onEvent(int id, Bundle bundle) {
        switch (id) {
            case 4: // 播放
                Content content = (Content) bundle.getSerializable("content");
                // A content whose type is "专题" opens TopicActivity; any other content, or a
                // missing one, opens the player. The whole bundle is passed on as extras.
                Intent play = new Intent(this, content != null && "专题".equals(content.type) ? TopicActivity.class : VideoPlayerActivity.class);
                play.putExtras(bundle);
                startActivity(play);
                break;
            case 12: // 栏目列表
                if (bundle.getBoolean("isSecond"))
                    pushFragment(CategoryProgramsFragment.newInstance(bundle.getString("categoryCode"), bundle.getString("curFolderCode")));
                else
                    pushFragment(CategoryProgramFragment.newInstance(bundle.getString("categoryCode")));
                break;
            case 3: // 分类
                CategoryDO category = (CategoryDO) bundle.getSerializable("category");
                pushFragment(CategoryProgramsFragment.newInstance(category.cid));
                break;
            case 15: // 离线下载
                startActivity(new Intent(this, DownloadListActivity.class));
                break;
            case 20:
            case 21: // 网页
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(bundle.getString("url"))));
                break;
        }
    }

    @Override
    public void onNavigateBack(Bundle bundle) {
        // Pages added by pushFragment are undone one per call; with none left, the activity itself
        // finishes.
        if (getSupportFragmentManager().getBackStackEntryCount() > 0)
            getSupportFragmentManager().popBackStack();
        else
            finish();
    }

    /**
     * Shows the page over the activity's screen; Back removes it.
     */
    protected void pushFragment(Fragment fragment) {
        // commitAllowingStateLoss lets the page be added even after the activity's state was
        // saved, but then this transaction is not restored with that state.
        getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment)
                .addToBackStack(null).commitAllowingStateLoss();
    }
}
