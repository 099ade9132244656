/*
 * Shows a splash screen with a countdown and an optional ad image, then opens either the guide or
 * the main screen. onCreate posts loadAdTask to the main-thread handler after 100 ms. That task
 * decodes the ad file named in preferences; on success it shortens the wait, and otherwise it
 * schedules the full countdown. All timing runs through handleMessage: MSG_IMAGE shows the default
 * picture, MSG_REFRESHIMAGE swaps in the ad, MSG_REFRESH_TICK counts down, and MSG_NEXT navigates
 * and finishes. onDestroy drops pending messages and recycles the bitmaps.
 */
package com.velbeno.alpha.ningxia.ui.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.velbeno.alpha.ningxia.R;
import com.velbeno.alpha.ningxia.utils.ImageUtils;
import com.velbeno.alpha.ningxia.utils.PrefsManager;
import com.velbeno.alpha.ningxia.utils.ScreenUtils;

import java.io.FileInputStream;
import java.io.IOException;

public class WelcomeActivity extends Activity implements Handler.Callback{

	private static final int MSG_NEXT = 1;
	private static final int MSG_IMAGE = 2;
	private static final int MSG_REFRESHIMAGE = 3;
	private static final int MSG_REFRESH_TICK = 4;

	private Handler handler = null;
	private Bitmap adBitmap = null;

	private TextView tickView = null;
	/**
	 * Seconds shown in tickView. The ad path sets this to 1, so only one tick is displayed.
	 */
	private int countdown = 3;
	
	private ImageView adImage = null;

	private Runnable loadAdTask = null;
	
	@SuppressLint("SetTextI18n")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_welcome);
		ScreenUtils.init(this);
		checkRootWarning();
		// Created on the main thread, so loadAdTask, including its file decode, and every message
		// run on the main looper.
		handler = new Handler(this);
		adImage = (ImageView)findViewById(R.id.img_Advertise);
		tickView = (TextView)findViewById(R.id.tv_tick);
		tickView.setText(""+countdown);
		loadAdImage();
		initBrightnessSettings();
		
	}

	@Override
	protected void onResume() {
		
		super.onResume();
	}
	
	@Override
	protected void onPause() {
		
		super.onPause();
	}
	
	@Override
	protected void onDestroy() {
		
		// The view is cleared before the bitmap is recycled so it never draws a recycled bitmap.
		if (adBitmap != null && !adBitmap.isRecycled()) {
			adImage.setDrawingCacheEnabled(true);
			Bitmap cacheBitmap = adImage.getDrawingCache();
			adImage.setDrawingCacheEnabled(false);
			if (cacheBitmap != null && !cacheBitmap.isRecycled()) {
				cacheBitmap.recycle();
			}
			adImage.setImageBitmap(null);
			adBitmap.recycle();
			adBitmap = null;
		}
		
		if(handler != null){
			// Clearing all callbacks and messages stops a queued tick or MSG_NEXT from starting
			// another activity after this one is gone.
			handler.removeCallbacks(loadAdTask);
			handler.removeCallbacksAndMessages(null);
			loadAdTask = null;
			handler = null;
		}
		super.onDestroy();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		
		// Back is consumed, so it has no effect while the splash is waiting to navigate.
		if(keyCode==KeyEvent.KEYCODE_BACK){
			return true;
		}
		
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	public boolean handleMessage(Message msg) {

		switch(msg.what){
		case MSG_NEXT:
			// A tick still queued (the ad path's, at 1500 ms) would navigate a second time.
			handler.removeMessages(MSG_REFRESH_TICK);
			
			/*
			 * 判断是否是第一次进入，若是则进导航页，若不是则进主页
			 */
			String isFirstIn = PrefsManager.getInstance().getString("isFirstIn");
			// Only the exact string "FALSE" leads to the main screen; any other value, including
			// null, opens the guide.
			if("FALSE".equals(isFirstIn)){
				/* 主页 */
				Intent intent=new Intent();
				intent.setClass(WelcomeActivity.this, ActivityMain.class);
				startActivity(intent);
				overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
				WelcomeActivity.this.finish();	
			}else{
				/* 导航页 */
				Intent intent=new Intent();
				intent.setClass(this, GuideActivity.class);
				startActivity(intent);
				overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
				WelcomeActivity.this.finish();
			}
			
			break;
			
		case MSG_IMAGE:
			// The default image shows first, and 500 ms later MSG_REFRESHIMAGE replaces it with
			// the ad if one was decoded.
			adImage.setImageResource(R.drawable.welcoome_default);
			handler.sendEmptyMessageDelayed(MSG_REFRESHIMAGE, 500);
			break;
			
		case MSG_REFRESHIMAGE:
			if(adBitmap != null){
				adImage.setDrawingCacheEnabled(true);
				// The old drawing cache is fetched before the new bitmap is set, and recycled
				// afterwards.
				Bitmap cacheBitmap = adImage.getDrawingCache();
				adImage.setDrawingCacheEnabled(false);
				adImage.setImageBitmap(adBitmap);
				if (cacheBitmap != null && !cacheBitmap.isRecycled()) {
					cacheBitmap.recycle();
				}
			}
			break;
			
		case MSG_REFRESH_TICK:
			if(null == handler){
				handler = new Handler(this);
			}
			// Default path example: the first tick, 1000 ms after the task runs, shows 3; then 2
			// at 2000 ms and 1 at 3000 ms. At 4000 ms countdown is 0 and MSG_NEXT follows, about
			// 4.1 s after onCreate.
			if(countdown<=0){
				handler.sendEmptyMessage(MSG_NEXT);
			}else {
				tickView.setText(countdown+"");
				countdown--;
				handler.sendEmptyMessageDelayed(MSG_REFRESH_TICK, 1000);
			}
			break;
		}
		
		return false;
	}
	
	/*---------------------------------------------------------------
	 *						WelcomeActivity私有方法区
	 *--------------------------------------------------------------*/
	private void checkRootWarning() {

		/* 判断是否已经root */
		if (ImageUtils.isRooted()) {
			Toast.makeText(this, "你的手机已经root，可能存在信息泄露的风险", Toast.LENGTH_SHORT).show();
		}
	}
	
	/**
	 * 加载广告图片
	 */
	private void loadAdImage(){
		loadAdTask = new Runnable() {
			
			@Override
			public void run() {
				String adUrl = PrefsManager.getInstance().getString("ad_img");
				if(adUrl!=null&&!adUrl.equals("")){
					FileInputStream fis = null;
					try {
						fis = new FileInputStream(adUrl);
						adBitmap = BitmapFactory.decodeStream(fis);
						fis.close();
						if(adBitmap!=null&&!adBitmap.isRecycled()){
							handler.sendEmptyMessage(MSG_IMAGE);
							// Ad path: the tick at 500 ms shows 1 and drops countdown to 0, and
							// MSG_NEXT at 1000 ms navigates, so the ad shows for about one second.
							countdown = 1;
							handler.sendEmptyMessageDelayed(MSG_NEXT, 1000);
							handler.sendEmptyMessageDelayed(MSG_REFRESH_TICK, 500);
						}
						else{
							showDefaultAndDelay();
						}
					} catch (IOException e) {
						showDefaultAndDelay();
					}
				}else{
					showDefaultAndDelay();
				}
			}
		};
		handler.postDelayed(loadAdTask, 100);
	}
	
	/**
	 * Used for an unset path, an unreadable file or a failed decode, so the full countdown from 3
	 * runs.
	 */
	private void showDefaultAndDelay(){
		handler.sendEmptyMessage(MSG_IMAGE);
		handler.sendEmptyMessageDelayed(MSG_REFRESH_TICK, 1000);
	}
	
	/**
	 * 初始化亮度变量
	 */
	private void initBrightnessSettings(){
		// Seeds PLAYER_BRIGHTNESS with "0" and also writes "0" to the ISFIRST_BRIGHTNESS flag
		// tested here.
		if(PrefsManager.getInstance().getString("ISFIRST_BRIGHTNESS") == ""){
			PrefsManager.getInstance().putString("PLAYER_BRIGHTNESS", "0");
			PrefsManager.getInstance().putString("ISFIRST_BRIGHTNESS","0");
		}
	}
}
