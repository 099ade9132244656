/*
 * Runs one download job and keeps its state in a DownloadingDO row matched by cid. An HLS job
 * fetches each playlist segment in turn, saving each as a file named by its index in a directory.
 * An MP4 job hands one file to FileDownloader. Progress and completion are written to the
 * database, posted on EventBus, and on completion the job removes itself from
 * DownloadManager.downloads. mPause is 0 while running, 1 after pauseDownloading and 2 after
 * waitDownloading, and resumeDownloading sets it back to 0. Static helpers parse a playlist, write
 * a local copy with relative segment paths, and cut names out of URLs.
 */
package com.velbeno.alpha.ningxia.model;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.velbeno.alpha.ningxia.event.DownloadEvent;
import com.velbeno.alpha.ningxia.event.ProgressEvent;
import com.velbeno.alpha.ningxia.sys.MyApplication;
import com.velbeno.alpha.ningxia.sys.AppGlobals;
import com.velbeno.alpha.ningxia.utils.DbHelper;
import com.velbeno.alpha.ningxia.utils.DownloadManager;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;
import com.liulishuo.filedownloader.FileDownloadListener;
import com.liulishuo.filedownloader.FileDownloader;
import com.nornezo.okhttp.callback.FileCallBack;
import com.nornezo.okhttp.callback.StringCallback;
import com.nornezo.okhttp.request.RequestCall;
import com.nornezo.sdk.https.HttpHelper;
import com.nornezo.sdk.util.LogUtils;
import com.nornezo.sdk.util.StreamUtils;

import de.greenrobot.event.EventBus;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

public class Download {

    private String pId = "";//父id
    private String mId = "";
    private String mName = "";
    /**
     * For HLS this is the index of the segment being fetched; for MP4 it is the percentage done, 0
     * to 100.
     */
    private int mCurr = 0;
    private String mProcess = "";
    /**
     * For HLS this is the directory that holds the segment files; for MP4 it is the target file
     * path.
     */
    private String mLocalUrl = "";
    private String mPath = "";
    private String mPic = "";
    private String mEpisode = "";
    private DbUtils dbUtils = null;
    /**
     * Counts segment failures for the whole object, not per segment.
     */
    private int mTimes = 0;
    /**
     * Only downloadFilm sets this, so null means an MP4 job and the stop methods fall back to
     * FileDownloader.
     */
    private RequestCall call = null;
    /**
     * True for both state 1 and state 2, so it does not tell pause and wait apart.
     */
    public boolean isPause = false;
    public int mPause;
    /**
     * Absolute segment URLs in playlist order; null for a job rebuilt from the database until
     * getTsUrlsAgain fills it.
     */
    private List<String> mTsUrls;

    /**
     * Rebuilds a job from a stored row without writing to the database; only state 1 sets isPause
     * here.
     */
    public Download(DownloadingDO download){
        dbUtils = DbHelper.getDatabase(MyApplication.instance);
        this.mPath = download.path;
        this.mName = download.name;
        this.pId = download.pcid;
        this.mId = download.cid;
        this.mProcess = download.process;
        this.mPic = download.pic;
        this.mEpisode = download.episode;
        this.mLocalUrl = download.localUrl;
        this.mCurr = download.curr;
        this.mPause = download.pause;
        if(mPause == 1){
            isPause = true;
        }
        // Deletes the files for the current index and the next two, so segments that may be cut
        // off are fetched again; with mCurr 5 this removes 5, 6 and 7.
        if(mPath.contains(".m3u8")){
            for(int i = this.mCurr;i < this.mCurr + 3;i++){
                File file = new File(this.mLocalUrl + "/" + i);
                if(file.exists()){
                    file.delete();
                }
            }
            // The list is always null in this constructor, so the playlist is fetched again, and
            // fetching starts only if the state is still 0 when it arrives.
            if(mTsUrls == null){
                getTsUrlsAgain(download.path);
            }

        }else if(mPause == 0){
            downloadFilmMp4(mPath,mLocalUrl);
        }
    }

    public int getmCurr() {
        return mCurr;
    }

    public String getUrl(){
        return mLocalUrl;
    }

    public String getPath(){
        return mPath;
    }

    /**
     * Creates a new MP4 job and saves its row; ".mp4" is added to local for both the field and the
     * row.
     */
    public Download(String local, String path, String pcid,String ccid,
                    int pause,String process, String name,String pic,String episode){
        this.mLocalUrl = local + ".mp4";
        this.mPath = path;
        this.mName = name;
        this.pId = pcid;
        this.mId = ccid;
        this.mProcess = process;
        this.mPic = pic;
        this.mEpisode = episode;
        this.mPause = pause;
        dbUtils = DbHelper.getDatabase(MyApplication.instance);
        DownloadingDO download = new DownloadingDO();
        download.pcid = pcid;
        download.cid = ccid;
        download.name = this.mName;
        download.curr = this.mCurr;
        download.pause = pause;
        download.process = mProcess;
        download.localUrl = local + ".mp4";
        download.path = this.mPath;
        download.pic = this.mPic;
        download.episode = this.mEpisode;
        try {
            // If a row with this cid already exists, its curr is carried over so progress is kept,
            // and saveOrUpdate then overwrites the row's other fields.
            DownloadingDO downloadingDO2 = dbUtils.findFirst(Selector.from(DownloadingDO.class).where("cid","=",ccid));
            if(downloadingDO2 != null){
                this.mCurr = download.curr = downloadingDO2.curr;
            }
            dbUtils.saveOrUpdate(download);
        } catch (DbException e) {
            e.printStackTrace();
        }

        if(pause == 0){
            downloadFilmMp4(mPath,mLocalUrl);
        }else{
            isPause = true;
        }
    }

    /**
     * Creates a new HLS job; local is the segment directory, and the stored size is the segment
     * count that setProcess uses to spot the last segment.
     */
    public Download(String local,String m3u8,List<String> tsUrls,String pcid,String cid,
                    int pause,String process,String name,String pic,String episode){
        this.mLocalUrl = local;
        this.mTsUrls = tsUrls;
        this.mPath = m3u8;
        this.mName = name;
        this.pId = pcid;
        this.mId = cid;
        this.mProcess = process;
        this.mPic = pic;
        this.mEpisode = episode;
        this.mPause = pause;
        dbUtils = DbHelper.getDatabase(MyApplication.instance);
        DownloadingDO download = new DownloadingDO();
        download.pcid = pcid;
        download.cid = cid;
        download.name = this.mName;
        download.curr = this.mCurr;
        download.size = mTsUrls.size();
        download.pause = pause;
        download.process = mProcess;
        download.localUrl = local;
        download.path = m3u8;
        download.pic = this.mPic;
        download.episode = this.mEpisode;
        try {
            DownloadingDO downloadingDO2 = dbUtils.findFirst(Selector.from(DownloadingDO.class).where("cid","=",cid));
            if(downloadingDO2 != null){
                this.mCurr = download.curr = downloadingDO2.curr;
            }
            dbUtils.saveOrUpdate(download);
        } catch (DbException e) {
            e.printStackTrace();
        }

        if(pause == 0){
            // Resumes at the stored index; with mCurr 4 the fifth URL is fetched first.
            downloadFilm(local,mCurr,mTsUrls.get(mCurr));
        }else{
            isPause = true;
        }
    }

    public String getId(){
        return mId;
    }

    public String getProcess(){
        return mProcess;
    }

    /**
     * Writes the segment index to the row and returns false if the row is gone or the database
     * fails, which stops the chain in downloadFilm. The index that equals size minus 1 counts as
     * done; with 10 segments, index 9 finishes the job.
     */
    public boolean setProcess(int mCurr){
        try {
            DownloadingDO download = dbUtils.findFirst(Selector.from(DownloadingDO.class).where("cid","=",mId));
            if(download != null){
                download.setCurr(mCurr);
                if(mCurr == download.size - 1){
                    mProcess = "下载已完成";
                    download.setProcess(mProcess);
                    // The job is stopped and removed from the active list before the finished row
                    // is saved.
                    stopDownloading();
                    DownloadManager.downloads.remove(this);
                }
                dbUtils.update(download);
                // Completion is announced only after the row update has gone through.
                if(mCurr == download.size -1){
                    DownloadManager.notifyComplete();
                    // The broadcast is sent only when AppGlobals.isSubscribed is true; the
                    // EventBus event below is always posted.
                    if(AppGlobals.isSubscribed){
                        Intent broadcast = new Intent("android.intent.action.down_broadcast");
                        broadcast.putExtra("name",download.getName() + "下载完成!");
                        MyApplication.instance.sendBroadcast(broadcast);
                    }
                    EventBus.getDefault().post(new DownloadEvent(2,this));
                }
            }else{
                stopDownloading();
                DownloadManager.downloads.remove(this);
                return false;
            }
        } catch (DbException e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    /**
     * Without a segment request this pauses every FileDownloader task, not just this job's.
     */
    public void stopDownloading(){
        if(call != null){
            call.cancel();
        }else{
            FileDownloader.getImpl().pauseAll();
        }
    }

    /**
     * Cancels the transfer and saves state 1 along with the current process text.
     */
    public void pauseDownloading(){
        if(call != null){
            call.cancel();
        }else{
            FileDownloader.getImpl().pauseAll();
        }
        mPause = 1;
        try {
            DownloadingDO download2 = dbUtils.findFirst(Selector.from(DownloadingDO.class).where("cid","=",mId));
            download2.setProcess(getProcess());
            download2.setPause(1);
            dbUtils.update(download2);
        } catch (DbException e) {
            e.printStackTrace();
        }
        isPause = true;
    }

    /**
     * Same as pauseDownloading, but saves state 2.
     */
    public void waitDownloading(){
        if(call != null){
            call.cancel();
        }else{
            FileDownloader.getImpl().pauseAll();
        }
        mPause = 2;
        try {
            DownloadingDO download = dbUtils.findFirst(Selector.from(DownloadingDO.class).where("cid","=",mId));
            download.setProcess(getProcess());
            download.setPause(2);
            dbUtils.update(download);
        } catch (DbException e) {
            e.printStackTrace();
        }
        isPause = true;
    }

    /**
     * Reads curr back from the row so it picks up where the last saved segment or percentage left
     * off. Nothing happens if the row is gone.
     */
    public void resumeDownloading(){
        try {
            DownloadingDO download = dbUtils.findFirst(Selector.from(DownloadingDO.class).where("cid","=",mId));
            if(download != null){

                mPause = 0;
                this.mCurr = download.curr;
                isPause = false;
                download.setPause(mPause);
                dbUtils.update(download);
                if(download.path.contains(".m3u8")){
                    // Removes two files here, the current index and the next; with mCurr 4 that is
                    // 4 and 5.
                    for(int i = this.mCurr;i < this.mCurr + 2;i++){
                        File file = new File(this.mLocalUrl + "/" + i);
                        if(file.exists()){
                            file.delete();
                        }
                    }
                    // If the URL list is gone, it is fetched again and fetching resumes from the
                    // callback; otherwise the current segment starts at once.
                    if(mTsUrls == null){
                        getTsUrlsAgain(download.path);
                    }else{
                        downloadFilm(mLocalUrl,mCurr,mTsUrls.get(mCurr));
                    }
                }else{
                    downloadFilmMp4(download.path,download.localUrl);
                }

            }

        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    /**
     * Fetches one segment into a file named after curr inside local. The success path uses the
     * field mCurr, not curr, so it relies on the two being equal. With 3 segments, each success
     * saves the index and moves on, so after index 2 is saved the job completes and mCurr becomes
     * 3, which ends the chain.
     */
    public void downloadFilm(String local,int curr,String url){
        HttpHelper.getInstance();
        call = HttpHelper.downloadFile(url,new FileCallBack(local,curr + "") {
            @Override
            public void onError(okhttp3.Call call, Exception e, int id) {
                // Retries the same segment while the shared retry count stays under 3; after that
                // the download is paused.
                if(mTimes < 3){
                    mTimes ++;
                    // Retries the same segment, which again replaces the call field.
                    downloadFilm(local,curr,url);
                }else{
                    pauseDownloading();
                }
            }

            @Override
            public void onResponse(File response, int id) {
                if(setProcess(mCurr)){
                    LogUtils.log("downloading---onSuccess---" + mCurr);
                    mCurr ++;
                    // Stops once past the last index; completion itself was handled by setProcess.
                    if(mCurr < mTsUrls.size()){
                        downloadFilm(local,mCurr,mTsUrls.get(mCurr));
                    }
                }
            }
        });
        // Logged right after the request is queued, before any response comes back.
        LogUtils.log("downloading---curr---" + curr);
        LogUtils.log("downloading---path---" + url);
    }

    /**
     * Rebuilds the segment URL list from the playlist and starts downloading if the state is 0. On
     * error the list is left as it was, and a running download is paused.
     */
    private void getTsUrlsAgain(final String path){
        HttpHelper.getInstance();
        HttpHelper.getString(path, new StringCallback() {
            @Override
            public void onError(okhttp3.Call call, Exception e, int id) {
                if(mPause == 0){
                    pauseDownloading();
                }
            }

            @Override
            public void onResponse(String response, int id) {
                // The old list is replaced before parsing, so an empty or failed read leaves an
                // empty list.
                mTsUrls = new ArrayList<>();
                if(response != null){
                    InputStream inputStream = StreamUtils.toStream(response);
                    BufferedReader reader = new BufferedReader(
                            new InputStreamReader(inputStream));
                    String line  = "";
                    try {
                        while ((line = reader.readLine()) !=  null) {
                            // Only lines that start with "/hls" count as segments; tags and other
                            // lines are skipped.
                            if ((line!=null && line.length() > 0) && line.startsWith("/hls")){
                                // The host part is taken from the playlist URL; for
                                // "a.b/hls/v.m3u8" this gives "a.b".
                                String url = getM3U8_DOMAIN(path) + line;
                                mTsUrls.add(url);
                            }
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                    // Fetching starts only if the job is still running and the saved index is
                    // inside the new list.
                    if(mPause == 0 && mCurr < mTsUrls.size()){
                        downloadFilm(mLocalUrl,mCurr,mTsUrls.get(mCurr));
                    }
                }

            }
        });
    }

    /**
     * 获取m3u8内有用字段
     * @param url
     * @param handler
     * @param contentCode
     */
    public static void parseStringFromUrl(String url, final List<String> originalUrl,final Handler handler, final String contentCode){
        HttpHelper.getInstance();
        HttpHelper.getString(url, new StringCallback() {
            @Override
            public void onError(okhttp3.Call call, Exception e, int id) {
            }

            @Override
            public void onResponse(String response, int id) {
                if(response != null){
                    Message message = new Message();
                    String dir = DownloadManager.downloadDir + contentCode;
                    InputStream inputStream = StreamUtils.toStream(response);
                    BufferedReader reader = new BufferedReader(
                            new InputStreamReader(inputStream));
                    String line  = "";

                    try {
                        File file = new File(dir);
                        if(!file.exists()){
                            file.mkdirs();
                        }
                        // The copy sits beside the directory, so the relative segment paths
                        // resolve into it.
                        BufferedWriter writer = new BufferedWriter(new FileWriter(new File(dir + ".m3u8")));
                        while ((line = reader.readLine()) !=  null) {
                            boolean isSplit = (line!=null && line.length() > 0) && line.startsWith("/hls");
                            if(isSplit){
                                String name = StreamUtils.getFileName(line);
                                String m3u8url = getM3U8_DOMAIN(url) + line;
                                originalUrl.add(m3u8url);
                                writer.write("./" + contentCode + "/" + name);
                                writer.newLine();
                            }else{
                                writer.write(line);
                                writer.newLine();
                            }
                        }
                        writer.flush();
                        writer.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                    // This is sent even after an IOException, so the list may hold only part of
                    // the segments.
                    message.what = 9999;
                    Map<String,Object> objectMap = new HashMap<>();
                    objectMap.put("originalUrl",originalUrl);
                    objectMap.put("contentCode",contentCode);
                    message.obj = objectMap;
                    handler.sendMessage(message);
                }
            }
        });
    }

    public static String getFlipName(String url){
        String name = "";
        int first = url.indexOf("@");
        int last = url.indexOf(".ts");
        if((first + 1) < last){
            name = url.substring(first + 1,last);
        }
        return name;
    }

    /**
     * Returns the text between the last "/" and ".m3u8"; "x/movie.m3u8" gives "movie", and a URL
     * without ".m3u8" gives "".
     */
    public static String getName_m3u8(String url){
        String name = "";
        int first = url.lastIndexOf("/");
        int last = url.indexOf(".m3u8");
        if((first + 1) < last){
            name = url.substring(first + 1,last);
        }
        return name;
    }

    /**
     * Keeps everything up to and including the last "/"; "a/b/c.ts" gives "a/b/". It is empty if
     * the only "/" is the first character or there is none.
     */
    public static String getDownloadUrl(String url){
        String ts = "";
        int index = url.lastIndexOf("/");
        if(index > 0){
            ts = url.substring(0,index + 1);
        }
        return ts;
    }

    /**
     * Returns the part before the first "/hls", or "" if it is missing or at index 0, in which
     * case segment lines stay relative.
     */
    private static String getM3U8_DOMAIN(String url){
        String domain = "";
        int index = url.indexOf("/hls");
        if(index > 0){
            domain = url.substring(0,index);
        }
        return domain;
    }

    private void downloadFilmMp4(String path,final String local){
        FileDownloader.getImpl().create(path).setPath(local).setCallbackProgressTimes(300).setListener(new FileDownloadListener() {
            @Override
            protected void pending(com.liulishuo.filedownloader.BaseDownloadTask task, int soFarBytes, int totalBytes) {

            }

            @Override
            protected void progress(com.liulishuo.filedownloader.BaseDownloadTask task, int soFarBytes, int totalBytes) {
                // The percentage is rounded down; 250 of 1000 bytes gives 25.
                int pro = (int) (((double)soFarBytes / totalBytes) * 100);
                mCurr = pro;
                try {
                    // A missing row means the job was deleted, so the transfer stops and the job
                    // leaves the active list.
                    DownloadingDO download = dbUtils.findFirst(Selector.from(DownloadingDO.class).where("cid","=",mId));
                    if(download == null) {
                        stopDownloading();
                        DownloadManager.downloads.remove(Download.this);
                        return;
                    }
                    download.setCurr(pro);
                    // Size is set to 100 so that curr reads as a percentage for MP4 rows.
                    download.setSize(100);
                    dbUtils.update(download);

                } catch (DbException e) {
                    e.printStackTrace();
                    return;
                }
                // Progress is posted only after the row has been updated.
                EventBus.getDefault().post(new ProgressEvent(mId,pro));
            }

            @Override
            protected void blockComplete(com.liulishuo.filedownloader.BaseDownloadTask task) {

            }

            @Override
            protected void completed(com.liulishuo.filedownloader.BaseDownloadTask task) {
                // Finishes the same way as setProcess does at the last segment: the row is marked
                // done, the job is stopped and removed, then completion is announced.
                try {
                    DownloadingDO download = dbUtils.findFirst(Selector.from(DownloadingDO.class).where("cid","=",mId));
                    if(download == null) {
                        stopDownloading();
                        DownloadManager.downloads.remove(Download.this);
                        return;
                    }
                    mProcess = "下载已完成";
                    download.setCurr(100);
                    download.setProcess(mProcess);
                    stopDownloading();
                    DownloadManager.downloads.remove(Download.this);
                    dbUtils.update(download);
                    DownloadManager.notifyComplete();
                    if(AppGlobals.isSubscribed){
                        Intent broadcast = new Intent("android.intent.action.down_broadcast");
                        broadcast.putExtra("name",download.getName() + "下载完成!");
                        MyApplication.instance.sendBroadcast(broadcast);
                    }
                    EventBus.getDefault().post(new DownloadEvent(2,Download.this));
                } catch (DbException e) {
                    e.printStackTrace();
                    return;
                }
            }

            @Override
            protected void paused(com.liulishuo.filedownloader.BaseDownloadTask task, int soFarBytes, int totalBytes) {

            }

            @Override
            protected void error(com.liulishuo.filedownloader.BaseDownloadTask task, Throwable e) {
                // A failed transfer becomes state 1, so it needs resumeDownloading to restart.
                pauseDownloading();
            }

            @Override
            protected void warn(com.liulishuo.filedownloader.BaseDownloadTask task) {
                continueDownLoad(task);
            }
        }).start();
    }

    /**
     * Keeps posting the task's percentage on the calling thread until its byte counts match; 300
     * of 600 bytes posts 50 on each pass.
     */
    private void continueDownLoad(com.liulishuo.filedownloader.BaseDownloadTask task){
        while (task.getSmallFileSoFarBytes() != task.getSmallFileTotalBytes()){
            int pro = (int) (((double)task.getSmallFileSoFarBytes() / task.getSmallFileTotalBytes()) * 100);
            EventBus.getDefault().post(new ProgressEvent(mId,pro));
        }
    }
}
