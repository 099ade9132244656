/*
 * Plays a catalog content in a VideoView. onCreate reads the content and codes from the intent,
 * decides whether the content is live, adds the channel-switch panel for live, and requests the
 * detail. The reply comes back to handleMessage, which parses it and calls showDetail to play at
 * once or to build an episode panel and play the current episode. A content picked in a panel goes
 * through onContentChanged, which requests its detail again with the same parent code and live
 * flag.
 */
package com.velbeno.alpha.ningxia.ui.wasuplayer;

import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.view.ViewGroup;
import android.widget.VideoView;

import com.velbeno.alpha.ningxia.R;
import com.velbeno.alpha.ningxia.model.enums.PlayFrom;
import com.velbeno.alpha.ningxia.ui.activity.RootFragmentActivity;
import com.velbeno.alpha.ningxia.ui.components.PlaySeriseAnthologyView;
import com.velbeno.alpha.ningxia.ui.components.PlayVarietyAnthologyView;
import com.velbeno.alpha.ningxia.ui.fragemnt.PlayDetailBaseFragment;
import com.velbeno.alpha.ningxia.ui.fragemnt.PlayDownLoadFragment;
import com.velbeno.alpha.ningxia.ui.fragemnt.PlayLiveChangeFragment;
import com.velbeno.alpha.ningxia.utils.ImageUtils;
import com.nornezo.okhttp.request.RequestCall;
import com.nornezo.sdk.https.HttpHelper;
import com.nornezo.sdk.models.catalog.Content;
import com.nornezo.sdk.models.catalog.ContentDetail;
import com.nornezo.sdk.models.catalog.ContentDetailResponse;
import com.nornezo.sdk.models.catalog.MediaFile;
import com.nornezo.sdk.models.catalog.SeriesItem;
import com.nornezo.sdk.req.CatalogRequests;
import com.nornezo.sdk.util.ContentParser;

import java.util.List;

/**
 * The play page: requests the content's detail and plays its first media URL. A live channel
 * shows its sibling channels; a series or variety show its episodes and the download panel.
 */
public class VideoPlayerActivity extends RootFragmentActivity implements PlayDetailBaseFragment.OnContentChangedListener {

    private VideoView videoView;
    private Content content;
    private String parentCode;
    private boolean live;
    private ContentDetail detail;
    /**
     * Index of the episode to play; it is "1" until a panel tap changes it and is kept across
     * detail requests.
     */
    private String curSeries = "1";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_player);
        videoView = (VideoView) findViewById(R.id.video_view);
        Bundle extras = getIntent().getExtras();
        content = (Content) extras.getSerializable("content");
        String liveCode = extras.getString("parent_live_code");
        // The parent code falls back from the parent_code extra to the live code, then to the
        // content's folder: with only parent_live_code "L1" given, it is "L1".
        parentCode = extras.getString("parent_code", liveCode != null ? liveCode : content.folder_code);
        // Any of three signs makes the page live: the from extra equals the live play source, a
        // live code was passed, or content.type equals the literal tested.
        live = extras.getInt("from", -1) == PlayFrom.Live.value() || liveCode != null || "直播".equals(content.type);
        if (live) {
            PlayLiveChangeFragment fragment = PlayLiveChangeFragment.newInstance(content, parentCode);
            fragment.setListener(this);
            getSupportFragmentManager().beginTransaction().add(R.id.layout_live, fragment).commit();
        }
        requestDetail();
    }

    private void requestDetail() {
        String query = CatalogRequests.buildContentQuery(content.code, "-1", parentCode, "-1");
        // The same 86 is the id handleMessage tests for and the key the call is kept under.
        RequestCall call = HttpHelper.getInstance().postXml(this, handler, "http://catalog.example/media_catalog/catalog", query, 86);
        addRequestCall(86, call);
    }

    @Override
    public void onContentChanged(Content content, String parentCode) {
        this.content = content;
        requestDetail();
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Acts only when the parent's check passes and the message is this request's reply with a
        // body; a parse failure is printed and nothing plays.
        if (super.handleMessage(msg) && msg.what == 86 && msg.obj != null) {
            try {
                detail = ContentParser.parse(msg.obj.toString(), ContentDetailResponse.class).getContentDetail();
                showDetail();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    private void showDetail() {
        // A live channel, or a detail with no episodes, plays the detail's own media files and
        // adds no panels.
        if (live || detail.getSeriesItems().isEmpty()) {
            play(detail.getMediaFiles());
            return;
        }
        ViewGroup anthology = (ViewGroup) findViewById(R.id.layout_anthology);
        // A series type, given as either literal, gets the episode grid; any other type gets the
        // named list.
        if ("电视剧".equals(detail.type) || "2".equals(detail.type)) {
            PlaySeriseAnthologyView view = new PlaySeriseAnthologyView(this);
            anthology.addView(view);
            view.setData(getSupportFragmentManager(), detail, curSeries);
            view.setAnthologyClickListener(new PlaySeriseAnthologyView.AnthologyClickListener() {
                @Override
                public void onAnthologySelected(String index) {
                    playEpisode(index);
                }
            });
        } else {
            PlayVarietyAnthologyView view = new PlayVarietyAnthologyView(this);
            anthology.addView(view);
            view.setData(getSupportFragmentManager(), detail, curSeries);
            view.setAnthologyClickListener(new PlayVarietyAnthologyView.AnthologyClickListener() {
                @Override
                public void onAnthologyClick(String selectItem) {
                    playEpisode(selectItem);
                }
            });
        }
        // Uses commitAllowingStateLoss because the reply can arrive after the activity has saved
        // its state, where a plain commit would throw.
        getSupportFragmentManager().beginTransaction()
                .add(R.id.layout_download, PlayDownLoadFragment.newInstance(detail, curSeries, parentCode, ""))
                .commitAllowingStateLoss();
        playEpisode(curSeries);
    }

    private void playEpisode(String index) {
        // curSeries changes even when no episode has this index, and in that case nothing new
        // plays.
        curSeries = index;
        for (SeriesItem item : detail.getSeriesItems()) {
            if (item.index.equals(index)) {
                play(item.getMediaFiles());
                return;
            }
        }
    }

    private void play(List<MediaFile> mediaFiles) {
        MediaFile mediaFile = ImageUtils.pickMediaFile(mediaFiles);
        // When no file is picked, nothing changes in the player.
        if (mediaFile != null) {
            videoView.setVideoURI(Uri.parse(mediaFile.url));
            videoView.start();
        }
    }
}
