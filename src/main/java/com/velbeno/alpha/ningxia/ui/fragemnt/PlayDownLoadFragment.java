/*
 * Lets the user pick episodes of one content item for offline download and shows each episode's
 * download state. The episode list comes from the fragment arguments or from updateSeries.
 * Download state comes from the DownloadingDO table together with DownloadManager.downloads, and
 * the adapter reads both to draw each cell. A tap on one episode, or on tvAll, resolves the play
 * URL through Download.parseStringFromUrl using this fragment's handler. handleMessage then turns
 * a 9999 message into a Download through startDownload and createDownload, and turns a 5014 server
 * reply into an addDownload or modifyDownload request. DownloadEvent messages arriving through
 * EventBus refresh the shown states.
 */
package com.velbeno.alpha.ningxia.ui.fragemnt;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.buriedpoint.api.MobclickAgent;
import com.google.gson.Gson;
import com.velbeno.alpha.ningxia.R;
import com.velbeno.alpha.ningxia.event.DownloadEvent;
import com.velbeno.alpha.ningxia.event.EventCenter;
import com.velbeno.alpha.ningxia.model.Download;
import com.velbeno.alpha.ningxia.model.DownloadingDO;
import com.velbeno.alpha.ningxia.sys.AppGlobals;
import com.velbeno.alpha.ningxia.sys.MyApplication;
import com.velbeno.alpha.ningxia.ui.components.recyclerrefreshlayout.BaseRecyclerViewAdapter;
import com.velbeno.alpha.ningxia.utils.DbHelper;
import com.velbeno.alpha.ningxia.utils.DownloadManager;
import com.velbeno.alpha.ningxia.utils.ToastUtils;
import com.velbeno.alpha.ningxia.utils.ImageUtils;
import com.velbeno.alpha.ningxia.utils.ListUtils;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.nornezo.okhttp.request.RequestCall;
import com.nornezo.sdk.https.HttpHelper;
import com.nornezo.sdk.req.CatalogRequests;
import com.nornezo.sdk.util.ContentParser;
import com.nornezo.sdk.util.NetworkUtils;
import com.nornezo.sdk.models.catalog.ContentDetail;
import com.nornezo.sdk.models.catalog.ImageFile;
import com.nornezo.sdk.models.catalog.MediaFile;
import com.nornezo.sdk.models.catalog.SeriesItem;
import com.nornezo.sdk.models.userCenter.UCCheakJsonObjResponse;
import com.nornezo.sdk.models.userCenter.UCJsonObj;
import com.nornezo.sdk.models.userCenter.Verification;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class PlayDownLoadFragment extends BaseFragment implements Handler.Callback{

    @ViewInject(R.id.tv_size)
    TextView tvSize;
    @ViewInject(R.id.tv_all)
    TextView tvAll;
    @ViewInject(R.id.tv_look)
    TextView tvLook;

    /**
     * Built in initRecyclerView, so it stays null until the arguments carry a contentDetail or
     * updateSeries receives a non-empty list; onEventMainThread checks for that null.
     */
    private BaseRecyclerViewAdapter<SeriesItem> adapter;
    @ViewInject(R.id.listview)
    RecyclerView listView;
    protected Context context;
    private ContentDetail contentDetail;

    /**
     * Index of the highlighted episode, compared against SeriesItem.index when binding and
     * replaced on every item tap.
     */
    private String curSeries = "1";
    private List<SeriesItem> seriesItems = new ArrayList<>();
    private DbUtils dbUtils = null;
    /**
     * DB rows plus entries that createDownload appends in memory. A cid found here and also in
     * DownloadManager.downloads reads as downloading; a cid found only here reads as finished.
     */
    private List<DownloadingDO> downloadingList = new ArrayList<>();
    private String folderCode;
    private String folderName;
    /**
     * Free storage in GB as a string from ListUtils.getFreeSpace, parsed with Double.valueOf in
     * showFreeSpace.
     */
    private String freeSpace = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration here is paired with the unregister in onDestroy, so DownloadEvent delivery
        // covers the whole fragment lifetime, including while no view exists.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_download, null);
        this.context = getActivity();
        // Creates the handler before any request or URL parse, since those hand it over to deliver
        // their results to handleMessage.
        handler = new Handler(this);
        // Injection must run before initClickListeners, which sets listeners on the injected tvAll
        // and tvLook.
        ViewUtils.inject(this, rootView);
        dbUtils = DbHelper.getDatabase(context);
        try {
            this.downloadingList = this.dbUtils.findAll(DownloadingDO.class);
            // findAll can yield null on an empty table; swapping in an empty list lets
            // getDownloadState and createDownload use it without a null case.
            if (this.downloadingList == null) {
                this.downloadingList = new ArrayList<>();
            }
        } catch (DbException e) {
            e.printStackTrace();
        }
        initClickListeners();
        return rootView;
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (getArguments() != null) {
            this.curSeries = getArguments().getString("curSeries");
            this.contentDetail = (ContentDetail) getArguments().getSerializable("contentDetail");
            // Without a contentDetail, neither the free-space label nor the adapter is set up, and
            // the episode list stays empty until updateSeries runs.
            if (this.contentDetail != null) {
                this.seriesItems.addAll(this.contentDetail.getSeriesItems());
                this.folderCode = getArguments().getString("folder_code");
                this.folderName = getArguments().getString("folder_name");
                showFreeSpace();
                initRecyclerView();
            }
        }
    }


    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            // Reply to the identificationDownload request sent with tag 5014. If the server
            // returns a download_id for the episode, that id goes out in a modifyDownload (5013);
            // otherwise the episode is registered through addDownload (5011).
            case 5014:
                if (msg.obj != null && !TextUtils.isEmpty(msg.obj.toString())) {
                    try {
                        final UCCheakJsonObjResponse catalogResponse = ContentParser.parseJson(
                                msg.obj.toString(), UCCheakJsonObjResponse.class);
                        if (catalogResponse.isSuccess() && catalogResponse.result != null) {
                            SeriesItem seriesItem = findSeriesItem(catalogResponse.result.content_id);
                            if (seriesItem != null) {
                                if (catalogResponse.result.download_id != null) {
                                    sendDownloadRequest(seriesItem, 5013, catalogResponse.result.download_id);
                                    // Returns early so the addDownload request below is not also
                                    // sent for an episode that already has a server-side download
                                    // id.
                                    return false;
                                }
                                sendDownloadRequest(seriesItem, 5011, "");
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        return false;
                    }
                }
                return false;
            // Carries a map whose originalUrl list holds the segment URLs for contentCode. Only
            // String entries are kept; for example, ["a.ts", 7, "b.ts"] yields two URLs, and an
            // empty result shows the cannot-download toast instead of starting anything.
            case 9999:
                if (msg.obj != null) {
                    Map<String, Object> item = (Map<String, Object>) msg.obj;
                    if (item.containsKey("originalUrl") && item.containsKey("contentCode")) {
                        String contentCode = String.valueOf(item.get("contentCode"));
                        List<String> downloads = (List<String>) item.get("originalUrl");
                        List<String> downSet = new ArrayList<>();
                        for (Object url : downloads) {
                            if (url instanceof String) {
                                downSet.add((String) url);
                            }
                        }
                        if (downSet.size() > 0) {
                            startDownload(downSet,contentCode);
                        } else {
                            ToastUtils.show("该视频无法下载");
                        }
                    }
                }


                return false;
            default:
                break;
        }
        return false;
    }

    private  void initClickListeners(){
        tvAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Goes only through episodes with no tracked state. An m3u8 episode gets its
                // playlist parsed through the handler and an identification request; any other
                // episode starts right away with an empty segment list.
                for (SeriesItem item : seriesItems){
                    String state = getDownloadState(item.code);
                    if(TextUtils.isEmpty(state)){// 只处理尚未下载的剧集
                        if(getPlayUrl(item).contains(".m3u8")){
                            ArrayList<String> tsSets = new ArrayList<String>();
                            Download.parseStringFromUrl(getPlayUrl(item), tsSets,handler,item.code);
                            sendDownloadRequest(item, 5014, "");
                        }else{
                            startDownload(new ArrayList<String>(),item.code);
                        }
                    }
                }
            }
        });

        tvLook.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dispatches event 15 with no payload.
                EventCenter.getInstance().dispatch(15, null);
            }
        });
    }

    /**
     * Creates a Download only when code matches an episode in seriesItems and no entry in
     * DownloadManager.downloads already has that id, so repeated taps or a second download-all
     * pass add no duplicates.
     */
    private void startDownload(List<String> downSet,String code){
        for(SeriesItem item:seriesItems){
            if(item.code.equals(code)){
               boolean isNew = true;
                for (Download download : DownloadManager.downloads) {//检测是否已经添加
                    if (download.getId().equals(item.code) ) {//通过比对id判断
                        isNew = false;
                        break;
                    }
                }
                if(isNew){
                     // Passes the raw media URL, not the ticketed URL from getPlayUrl;
                     // createDownload uses it only to choose between the m3u8 and single-file
                     // forms.
                     createDownload(item,getFirstMediaUrl(item.getMediaFiles()),code,downSet);
                }
                break;
            }
        }
    }


    private void createDownload(SeriesItem item, String playUrl, String contentCode,List<String> downSet) {

        // originPos ends as the matching episode's position in seriesItems, so notifyItemChanged
        // redraws just that cell. For example, a match at the third episode gives 2.
        int originPos = 0;
        SeriesItem seriesItem = null;
        for (SeriesItem candidate : this.seriesItems) {
            if (candidate.code.equals(contentCode)) {
                seriesItem = candidate;
                break;
            }
            originPos++;
        }
        String imgUrl = "";
        if (this.contentDetail.getImageFiles() != null) {
            ImageFile imageFile = ImageUtils.getImageFile(this.contentDetail.getImageFiles(), "3", "2", "1");
            if (imageFile != null) {
                imgUrl = imageFile.url;
            }
        }
        Download download = null;
        // The status argument is 0 when DownloadManager has no current download and 2 when one is
        // already running. An m3u8 URL is stored with its segment list; any other URL is replaced
        // by the media file's downurl.
        if (DownloadManager.getCurrentDownload() == null) {
            if (playUrl.contains(".m3u8")) {
                download = new Download(DownloadManager.downloadDir + contentCode, playUrl, downSet, this.contentDetail.code, contentCode, 0, "", seriesItem.item_name, imgUrl, seriesItem.index);
            } else {
                download = new Download(DownloadManager.downloadDir + contentCode, getFirstDownloadUrl(item.getMediaFiles()), this.contentDetail.code, contentCode, 0, "", seriesItem.item_name, imgUrl, seriesItem.index);
            }
        } else if (playUrl.contains(".m3u8")) {
            download = new Download(DownloadManager.downloadDir + contentCode, playUrl, downSet, this.contentDetail.code, contentCode, 2, "", seriesItem.item_name, imgUrl, seriesItem.index);
        } else {
            download = new Download(DownloadManager.downloadDir + contentCode, getFirstDownloadUrl(item.getMediaFiles()), this.contentDetail.code, contentCode, 2, "", seriesItem.item_name, imgUrl, seriesItem.index);
        }
        // Adding to both lists makes getDownloadState report this episode as downloading at once.
        // The DownloadingDO is appended in memory only, and a type 1 event reloads the list from
        // the DB.
        DownloadManager.downloads.add(download);
        DownloadingDO downloadingDO = new DownloadingDO();
        downloadingDO.cid = download.getId();
        downloadingList.add(downloadingDO);
        adapter.notifyItemChanged(originPos);
        // Pauses the new download straight away when AppGlobals.hasUpdate is false and Wi-Fi is
        // not connected.
        if (!AppGlobals.hasUpdate && !NetworkUtils.isWifiConnected(MyApplication.instance)) {
            download.pauseDownloading();
        }

    }


    private void showFreeSpace(){
        freeSpace = ListUtils.getFreeSpace();
        // Warns at 0.1 GB or less, e.g. "0.08" gives the low-storage toast, but the label is still
        // set to "剩余0.08GB" in both cases.
        if(Double.valueOf(freeSpace) <= 0.1){
            ToastUtils.show("手机存储空间不足，无法完成下载");
        }
        tvSize.setText("剩余"+freeSpace+"GB");
    }

    private void initRecyclerView() {
        // Type "电视剧" or "2" shows episode numbers in a five-column grid; any other type shows item
        // names in a single-column list. bindItem repeats the same test to pick the label.
        if (this.contentDetail.type.equals("电视剧") || this.contentDetail.type.equals("2")) {
            this.listView.setHasFixedSize(false);
            this.listView.setLayoutManager(new GridLayoutManager(getActivity(), 5));
        } else {
            this.listView.setHasFixedSize(false);
            this.listView.setLayoutManager(new LinearLayoutManager(getActivity()));
        }
        // A new adapter is built on each call, bound to the seriesItems list itself, so
        // updateSeries' clear and addAll show through once it runs again.
        this.adapter = new BaseRecyclerViewAdapter<SeriesItem>(this.seriesItems, createItemListener(), R.layout.layout_series_view) {
            @Override
            public ArrayList<Integer> bindItem(VH vh,int position) {
                SeriesItem seriesItem = seriesItems.get(position);
                TextView seriesNum = vh.getView(R.id.text);
                ImageView imageView = vh.getView(R.id.img);
                imageView.setVisibility(View.GONE);
                if (contentDetail.type.equals("电视剧") || contentDetail.type.equals("2")) {
                    seriesNum.setText(seriesItem.index);
                } else {
                    seriesNum.setText(seriesItem.item_name);
                }
                seriesNum.setTextColor(getResources().getColorStateList(R.color.selector_red_gray));
                // Resets the selected flag explicitly, because recycled views would otherwise keep
                // the highlight from an earlier binding.
                if (seriesItem.index.equals(curSeries)) {
                    seriesNum.setSelected(true);
                }else{
                    seriesNum.setSelected(false);
                }
                // An empty state falls through both branches, so untracked episodes keep the icon
                // hidden by the GONE set above.
                String state = getDownloadState(seriesItem.code);
                if (state.equals("下载已完成")) {
                    if (seriesItem.index.equals(curSeries)) {
                        imageView.setImageResource(R.drawable.ico_ok_p);
                        imageView.setVisibility(View.VISIBLE);
                    } else {
                        imageView.setImageResource(R.drawable.ico_down_n);
                        imageView.setVisibility(View.VISIBLE);
                    }
                } else if (state.equals("正在下载")) {
                    if (seriesItem.index.equals(curSeries)) {
                        imageView.setImageResource(R.drawable.ico_down_p);
                        imageView.setVisibility(View.VISIBLE);
                    } else {
                        imageView.setImageResource(R.drawable.ico_down_p);
                        imageView.setVisibility(View.VISIBLE);
                    }
                }
                // The returned ids name the views the adapter makes clickable; only the
                // number/name text triggers onItemClick.
                ArrayList<Integer> set = new ArrayList<>();
                set.add(R.id.text);
                return set;
            }
        };
        listView.setAdapter(adapter);
    }


    private BaseRecyclerViewAdapter.ItemClickListener<SeriesItem> createItemListener() {
        return new BaseRecyclerViewAdapter.ItemClickListener<SeriesItem>() {
            @Override
            public void onItemClick(View view, int pos, SeriesItem item) {

                // Moves the highlight before checking state, so even a finished or running episode
                // becomes the selected one.
                curSeries = item.index;
                adapter.notifyDataSetChanged();
                String state = getDownloadState(item.code);
                if (state.equals("下载已完成")) {
                    ToastUtils.show("已下载完成");
                } else if (state.equals("正在下载")) {
                    ToastUtils.show("已开始下载，请在“离线下载”里查看");
                }else{
                    ArrayList<String> tsSets = new ArrayList<String>();
                    // Unlike the tvAll path, a single tap sends no identification request; it only
                    // starts the URL parse whose result comes back through the handler.
                    Download.parseStringFromUrl(getPlayUrl(item), tsSets,handler,item.code);
                }
            }
        };
    }


    /**
     * Combines the picked media URL with the MobclickAgent ticket id, the parent content code, the
     * episode code and the encoded folder code into the URL handed to the playlist parser.
     */
    private String getPlayUrl(SeriesItem seriesItem){
        String url = getFirstMediaUrl(seriesItem.getMediaFiles());
        String ticketId = MobclickAgent.getTicketId(getActivity());
        String contentId = contentDetail.code;
        String contentKey = seriesItem.code;
        return ImageUtils.buildPlayUrl(url, ImageUtils.encodeFolderCode(folderCode), ticketId, contentId, contentKey);

    }


    /**
     * Returns "" for a cid not in downloadingList, "正在下载" when it is there and also in
     * DownloadManager.downloads, and "下载已完成" when it is only in downloadingList. The first
     * matching row decides.
     */
    private String getDownloadState(String cid) {
        String state = "";
        if (this.downloadingList != null) {
            for (DownloadingDO downloadingDO : this.downloadingList) {
                if (cid.equals(downloadingDO.getCid())) {
                    state = "下载已完成";
                    for (Download download : DownloadManager.downloads) {
                        if (cid.equals(download.getId())) {
                            return "正在下载";
                        }
                    }

                    return state;
                }
            }
            return state;
        }
        return state;
    }

    /**
     * Linear search by code; returns null when no episode matches, which handleMessage treats as a
     * reply to ignore.
     */
    private SeriesItem findSeriesItem(String contentCode) {
        SeriesItem seriesItem = null;
        Iterator<SeriesItem> it = this.seriesItems.iterator();
        while (it.hasNext()) {
            SeriesItem candidate = it.next();
            if (candidate.code.equals(contentCode)) {
                seriesItem = candidate;
                break;
            }
        }
        return seriesItem;
    }

    /**
     * Both helpers use the same ImageUtils.pickMediaFile choice, so url and downurl come from one
     * media file; each returns "" when nothing is picked or its field is empty.
     */
    private String getFirstMediaUrl(List<MediaFile> mediaFiles){
        MediaFile mediaFile = ImageUtils.pickMediaFile(mediaFiles);
        if (mediaFile != null && !TextUtils.isEmpty(mediaFile.url)) {
            return mediaFile.url;
        }
        return "";
    }

    private String getFirstDownloadUrl(List<MediaFile> mediaFiles){
        MediaFile mediaFile = ImageUtils.pickMediaFile(mediaFiles);
        if (mediaFile != null && !TextUtils.isEmpty(mediaFile.downurl)) {
            return mediaFile.downurl;
        }
        return "";
    }


    /**
     * Does nothing for a null item. downloadId is used only for 5013, as the id list: "42"
     * becomes "{ids:[42]}".
     */
    private void sendDownloadRequest(final SeriesItem item, int requestCode, String downloadId) {
        if (item != null) {
            // The verification is sent twice: as JSON in the token slot, and through its
            // timestamp, which keys each encrypted payload.
            Verification verification = ImageUtils.createVerification(AppGlobals.deviceToken);
            final String verificationJson = new Gson().toJson(verification);
            UCJsonObj ucJsonObj = new UCJsonObj();
            ucJsonObj.content_id = item.code;
            ucJsonObj.content_name = item.item_name;
            ucJsonObj.parent_content_id = this.contentDetail.code;
            ucJsonObj.parent_content_name = this.contentDetail.name;
            ucJsonObj.column_id = this.folderCode;
            ucJsonObj.column_name = this.folderName;
            ucJsonObj.content_url = getFirstMediaUrl(item.getMediaFiles());
            if (this.contentDetail.getImageFiles() != null) {
                ImageFile imageFile = ImageUtils.getImageFile(this.contentDetail.getImageFiles(), "3", "2", "1");
                if (imageFile != null) {
                    ucJsonObj.icon = imageFile.url;
                }
            }
            ucJsonObj.content_sequence = item.index;
            ucJsonObj.content_type = this.contentDetail.type;
            String requestXml;
            // 5011 encrypts the whole UCJsonObj, 5013 encrypts only the id list, and 5014 encrypts
            // the episode code and the parent content code as a pair; any other code sends
            // nothing.
            switch (requestCode) {
                case 5011:
                    requestXml = CatalogRequests.encryptUserCenterJson(ucJsonObj, verification.getTimestamp());
                    postCatalogRequest("addDownload", verificationJson, requestXml, requestCode);
                    return;
                case 5013:
                    postCatalogRequest("modifyDownload", verificationJson, security.crypto.PayloadCipher.encrypt(verification.getTimestamp(), "{ids:[" + downloadId + "]}"), requestCode);
                    return;
                case 5014:
                    requestXml = CatalogRequests.encryptContentIds(new String[]{item.code, this.contentDetail.code}, verification.getTimestamp());
                    postCatalogRequest("identificationDownload", verificationJson, requestXml, requestCode);
                default:
                    return;
            }
        }
    }


    /**
     * The requestTag given to HttpHelper is the same value handleMessage switches on, and the call
     * is registered under it through addRequestCall.
     */
    private void postCatalogRequest(String command, String token, String requestXml, int requestTag) {
        String catalogRequest = CatalogRequests.buildCommandJson(command, token, requestXml);
        RequestCall call = HttpHelper.getInstance().postXml(getActivity(), handler, "http://catalog.example/media_catalog/catalog", catalogRequest, requestTag);
        addRequestCall(requestTag, call);
    }

    /**
     * Replaces the episode list in place, so the existing adapter's list reference stays valid.
     * The adapter is rebuilt only when the new list is non-empty, and contentDetail is left as it
     * was.
     */
    public void updateSeries(List<SeriesItem> list, String curSeries, String folderCode, String folderName){
        this.curSeries = curSeries;
        this.seriesItems.clear();
        this.seriesItems.addAll(list);
        this.folderCode = folderCode;
        this.folderName = folderName;
        showFreeSpace();
        if(this.seriesItems.size() > 0) {
            initRecyclerView();
        }
    }

    public static PlayDownLoadFragment newInstance(ContentDetail contentDetail, String curSeries, String folderCode, String foldName) {
        PlayDownLoadFragment fragment = new PlayDownLoadFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("contentDetail", contentDetail);
        bundle.putString("curSeries", curSeries);
        bundle.putString("folder_code", folderCode);
        bundle.putString("folder_name", foldName);
        fragment.setArguments(bundle);
        return fragment;
    }

    public void onEventMainThread(DownloadEvent event) {
        // Type 2 only redraws cells from the current state. Type 1 first reloads downloadingList
        // from the DB, which also drops the in-memory entries added by createDownload.
        if (event.type == 2) {
            if (this.adapter != null) {
                this.adapter.notifyDataSetChanged();
            }
        } else if (event.type == 1) {
            try {
                this.downloadingList = this.dbUtils.findAll(DownloadingDO.class);
                if (this.downloadingList == null) {
                    this.downloadingList = new ArrayList<>();
                }
                if (this.adapter != null) {
                    this.adapter.notifyDataSetChanged();
                }
            } catch (DbException e) {
                e.printStackTrace();
            }
        }

    }
}
