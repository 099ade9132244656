/*
 * Turns a scheduled-program alarm broadcast into user notifications. onReceive parses the
 * "schedule" extra into a ScheduleItem. Only when the intent also carries a "content" extra does
 * it look up stored LiveProgramDO rows with the same begin date and time strings. For each row it
 * shows a notification that opens VideoPlayerActivity with that program's Content, then starts a
 * background thread that deletes the matching row. Failures are printed and swallowed, so a bad
 * broadcast does not crash the app.
 */
package com.velbeno.alpha.ningxia.receiver;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.TaskStackBuilder;

import com.velbeno.alpha.ningxia.R;
import com.velbeno.alpha.ningxia.model.LiveProgramDO;
import com.velbeno.alpha.ningxia.sys.MyApplication;
import com.velbeno.alpha.ningxia.ui.wasuplayer.VideoPlayerActivity;
import com.velbeno.alpha.ningxia.utils.DbHelper;
import com.velbeno.alpha.ningxia.utils.ImageUtils;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.exception.DbException;
import com.nornezo.sdk.util.ContentParser;
import com.nornezo.sdk.models.catalog.Content;
import com.nornezo.sdk.models.catalog.ScheduleItem;

import java.util.List;
import java.util.Random;

public class AlarmNotificationReceiver extends BroadcastReceiver{

	
	/**
	 * Set on first use from the application context and reused by later broadcasts handled by this
	 * same receiver instance.
	 */
	private DbUtils dbUtils;
	
	@Override
	public void onReceive(Context context, Intent data) {
		
		Bundle bundle = data.getExtras();
		if(bundle != null){
			
			String json = bundle.getString("schedule");
			
			try{
				
				// A parse failure is caught by the outer handler below, and a null result skips
				// all further work.
				ScheduleItem si = ContentParser.parseJson(json, ScheduleItem.class);
				if(si != null) {
					
					if(data.hasExtra("content")) {
						
						if(dbUtils == null) {
							
							dbUtils = DbHelper.getDatabase(MyApplication.instance);
						}
						
						try {
							
							// Matching here uses the string columns, while deleteProgram later
							// matches the integer columns plus the schedule name.
							List<LiveProgramDO> list = dbUtils.findAll(
									Selector.from(LiveProgramDO.class)
									.where("beginDateString", "=", si.begin_date)
									.and("beginTimeString", "=", si.begin_time));
							
							if(list != null && list.size() > 0) {
								
								for (LiveProgramDO lp : list) {
									
									ScheduleItem item = ImageUtils.toScheduleItem(lp);
									Content content = ImageUtils.toContent(lp);
									
									// The id is both the notification id and the PendingIntent
									// request code, so each notification keeps its own pending
									// intent carrying its own Content.
									int id = randomNotificationId();
									showNotification(context, content, item, id);
									// If begin_date or begin_time is not numeric, deleteProgram
									// throws NumberFormatException after the notification was
									// already shown. The outer catch takes it, and the remaining
									// rows of the loop are skipped.
									deleteProgram(context, item);
								}
							}
						}
						catch(DbException e) {
							
							e.printStackTrace();
						}
					}
				}
			}
			catch(Exception ex){

				ex.printStackTrace();
			}
		}
	}
	
	private void showNotification(Context context,  Content content, ScheduleItem si, int id){
		
		if(content != null) {
			
			NotificationCompat.Builder builder = new NotificationCompat.Builder(context)
			.setWhen(System.currentTimeMillis())
			.setAutoCancel(true)
			.setSmallIcon(R.drawable.logo)
			.setContentTitle(content.name)
			.setDefaults(Notification.DEFAULT_SOUND)
			.setContentText("主人^_^，您预约的节目\""+si.name+"\"即将开播，赶紧摆好姿势、擦亮双眼，星河视界为您无广告超清超流畅呈现");
			
			// The style wraps this same builder, so the content intent set further down is still
			// part of the notification that style.build() produces.
			NotificationCompat.BigTextStyle style = new NotificationCompat.BigTextStyle(builder).bigText("主人^_^，您预约的节目\""+si.name+"\"即将开播，赶紧摆好姿势、擦亮双眼，星河视界为您无广告超清超流畅呈现");
			
			
			Intent resultIntent = new Intent(context, VideoPlayerActivity.class);
			Bundle data = new Bundle();
			// Same code as the first entry of AppGlobals.allowedFolderCodes.
			data.putString("parent_live_code", "1002170");
			data.putSerializable("content", content);
			resultIntent.putExtras(data);
			
			
			TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);
			// Adds the parent activities declared for VideoPlayerActivity, so Back from the player
			// leads into the app rather than out of it.
			stackBuilder.addParentStack(VideoPlayerActivity.class);
			stackBuilder.addNextIntent(resultIntent); 
			// FLAG_UPDATE_CURRENT overwrites the extras of an existing pending intent with the
			// same request code. The random id keeps separate notifications apart.
			PendingIntent pendingIntent = stackBuilder.getPendingIntent(id, PendingIntent.FLAG_UPDATE_CURRENT);
			builder.setContentIntent(pendingIntent); 
			NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

			nm.notify(id, style.build()); 
		}
	}
	
	private void deleteProgram(final Context context, final ScheduleItem item) {
		
		if(context == null || item == null) return ;
		final int beginDate = Integer.parseInt(item.begin_date);
		final int beginTime = Integer.parseInt(item.begin_time);
		final String name = item.name;
		
		// Runs the delete off the broadcast thread. The needed values were copied into finals
		// beforehand, so the runnable reads no fields of the item.
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				
				try {
					DbHelper.getDatabase(context)
					.delete(LiveProgramDO.class, WhereBuilder.b("beginDate", "=", beginDate)
							.and("beginTime", "=", beginTime)
							.and("nameSchedule", "=", name));
					
				}
				catch(DbException e) {
					e.printStackTrace();
				}
			}
		}).start();
	}
	
	private int randomNotificationId() {
		
		// Returns a value from 0 to Integer.MAX_VALUE - 1, using a fresh Random on each call.
		return new Random().nextInt(Integer.MAX_VALUE);
	}
}
