/*
 * Process-wide startup, run once when the app process starts. attachBaseContext installs MultiDex
 * before onCreate runs. onCreate publishes the instance, creates the log and data directories and
 * fills AppGlobals with device, version and screen facts. It also chooses the download directory
 * and initializes image loading, speech, push and file-download libraries, using channel values
 * read from manifest meta-data. putCache later writes serializable values into the data directory
 * prepared here.
 */
package com.velbeno.alpha.ningxia.sys;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.support.multidex.MultiDex;
import android.support.multidex.MultiDexApplication;
import android.telephony.TelephonyManager;

import com.baidu.android.pushservice.PushManager;
import com.velbeno.alpha.ningxia.utils.DataCache;
import com.velbeno.alpha.ningxia.utils.DownloadManager;
import com.velbeno.alpha.ningxia.utils.ImageLoaderConfig;
import com.velbeno.alpha.ningxia.utils.ImageUtils;
import com.velbeno.alpha.ningxia.utils.ListUtils;
import com.velbeno.alpha.ningxia.utils.ScreenUtils;
import com.iflytek.cloud.SpeechUtility;
import com.liulishuo.filedownloader.connection.FileDownloadUrlConnection;
import com.nornezo.sdk.util.LogUtils;

import java.io.File;
import java.io.Serializable;

import shared.local.data.AppConfig;

public class MyApplication extends MultiDexApplication {

	private static String TAG = "MyApplication";
	public static MyApplication instance;
	private File dataDir;

	@Override
	public void onCreate() {
		
		super.onCreate();
		// Must be set before initLogger and initDataDir, which both pass instance to
		// ListUtils.getDir. AlarmNotificationReceiver also reads it to open the database.
		instance = this;
		
		initLogger();
		initDataDir();
		// Set only after the logger is initialized, so LogUtils output is silenced from this point
		// on.
		LogUtils.enabled = false;

		AppGlobals.deviceBrand = Build.BRAND;

		PackageInfo packageInfo = null;
		PackageManager manager = getPackageManager();
		try {
			packageInfo = manager.getPackageInfo(getPackageName(), 0);
		} 
		catch (PackageManager.NameNotFoundException e) {

			e.printStackTrace();
		}
		try {
			
			manager.getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
		} 
		catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		
	    SpeechUtility.createUtility(instance, "appid=" + "<IFLYTEK_APP_ID>");

		TelephonyManager tm = (TelephonyManager)this.getSystemService(TELEPHONY_SERVICE);
		// Without the phone-state permission these reads throw, and the three keep their "" defaults.
		try {
			AppGlobals.imei = tm.getDeviceId();
			AppGlobals.subscriberId = tm.getSubscriberId();

			AppGlobals.deviceId = tm.getDeviceId();
		}
		catch (SecurityException e) {
			e.printStackTrace();
		}
		WifiManager wifiManager = (WifiManager)getSystemService(WIFI_SERVICE);
		WifiInfo info = wifiManager.getConnectionInfo();

		AppGlobals.macAddress = info.getMacAddress();

		AppGlobals.versionCode = packageInfo.versionCode;

		AppGlobals.versionName = packageInfo.versionName;

		AppGlobals.screenWidth = getResources().getDisplayMetrics().widthPixels;
		AppGlobals.screenHeight = getResources().getDisplayMetrics().heightPixels;
		AppGlobals.density = getResources().getDisplayMetrics().density;
		AppGlobals.scaledDensity = getResources().getDisplayMetrics().scaledDensity;

		File dir = null;
		// Uses external app storage when it is mounted, otherwise the internal files directory.
		// getExternalFilesDir can return null, and the check below then leaves DownloadManager's
		// paths unchanged. Example: a directory of /x/files gives a basePath of /x/files/ and a
		// downloadDir of /x/files/download/.
		if(Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())){

			dir = getExternalFilesDir(null);
		}
		else{

			dir = getFilesDir();
		}

		if(dir != null) {
			
			DownloadManager.basePath = dir.toString()+"/";
			DownloadManager.downloadDir = DownloadManager.basePath + "download/";
		}


		ScreenUtils.init(this);
		com.facebook.drawee.backends.pipeline.Fresco
		.initialize(getApplicationContext(), ImageLoaderConfig.create(getApplicationContext()));

		AppGlobals.umengChannel = ImageUtils.getMetaData(
				this,"UMENG_CHANNEL"); 
		
		// Derived from the UMENG_CHANNEL meta-data just read, so it must follow that line.
		AppGlobals.channelName = ImageUtils.getChannelName(AppGlobals.umengChannel);

		// "1002076" equals AppGlobals.parentCategoryId.
		AppConfig.instance(instance, "1002076", AppGlobals.umengChannel, AppGlobals.channelName);

		PushManager.startWork(getApplicationContext(), 0, 
				ImageUtils.getMetaData(this, 
						"api_key"));
		
		// Sets both the connect and the read timeout of the downloader to 15000 ms.
		com.liulishuo.filedownloader.FileDownloader.setupOnApplicationOnCreate(this).connectionCreator(
				new FileDownloadUrlConnection.Creator( 
						new FileDownloadUrlConnection.Configuration().connectTimeout(15000).readTimeout(15000)))
		.commit();
	}

	@Override
	public void onTerminate() {

		super.onTerminate();

	}

	@Override
	protected void attachBaseContext(Context base) {

		super.attachBaseContext(base);
		// Runs before onCreate, so classes in secondary dex files can be loaded by the time the
		// libraries above are initialized.
		MultiDex.install(this);
	}

	private void initLogger() {

		AppLogger.getInstance().init(getApplicationContext(), ListUtils.getDir(instance, "log").getAbsolutePath());
	}

	private void initDataDir() {

		dataDir = ListUtils.getDir(instance, "datas");
	}

	/**
	 * Empty values, as ListUtils.isEmpty judges them, are not stored. Any failure goes to LogUtils.error
	 * and is never thrown to the caller. dataDir is only set in onCreate.
	 */
	public void putCache(String key, Serializable value) {

		if(!ListUtils.isEmpty(value)) {

			try {

				DataCache.get(dataDir).put(key, value, 28800);
			} catch (Exception e) {

				LogUtils.error(e);
			}
		}
	}
}
