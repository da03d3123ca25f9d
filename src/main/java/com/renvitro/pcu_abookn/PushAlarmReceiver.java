/*
 * Posts a high-importance notification each time the alarm fires. Its text names the first class
 * in chktime that is dated today and has not yet ended, and a tap opens Xidstory_main. The lookup
 * compares fixed-width digit strings, so the format of now must match the format chktime stores
 * rdate and retime in.
 */
package com.renvitro.pcu_abookn;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.media.RingtoneManager;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The end-of-class alarm that Xidstory_main.getclasstime2 sets autotime minutes before a class
 * ends. The alarm carries no extras, so the class is the next one ending today in chktime, the
 * table written together with the alarms.
 */
public class PushAlarmReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			// The channel is created on every alarm. Creating one that already exists with the
			// same values does nothing.
			NotificationChannel channel = new NotificationChannel("xidstory_channel", "xidstory_channel", NotificationManager.IMPORTANCE_HIGH);
			manager.createNotificationChannel(channel);
		}

		// The first 8 characters give the date compared with rdate, and the last 4 give HHmm for
		// retime. As equal-width digit strings they compare in time order. For example, at 1450 a
		// class with retime 1500 matches, while one with 1440 is skipped.
		String now = new SimpleDateFormat("yyyyMMddHHmm", Locale.KOREA).format(new Date());
		String msg = "수업 종료 시간이 다가옵니다.";
		SQLiteDatabase db = context.openOrCreateDatabase("xid_menu", Context.MODE_PRIVATE, null);
		// Creating the table if it is missing keeps the query from failing when no schedule has
		// been stored yet.
		db.execSQL("create table if not exists chktime(sun INTEGER PRIMARY KEY AUTOINCREMENT,sugang_code TEXT,sugang_semester_num TEXT,sugang_week_info_num TEXT,rdate TEXT,rstime TEXT,retime TEXT,sugang_order TEXT,week_attend_policy TEXT,week_attend_detail TEXT,week_attend_detail2 TEXT,is_interlock TEXT,sugang_dcode TEXT,chchk TEXT,sugang_name TEXT);");
		Cursor c = db.rawQuery("select sugang_name,retime from chktime where rdate=? and retime>=? order by retime", new String[]{now.substring(0, 8), now.substring(8, 12)});
		// With no matching class, the generic message set above stays.
		if (c.moveToFirst()) {
			// retime is read as HHmm, so "1500" becomes "15:00".
			msg = c.getString(0) + " 수업이 " + c.getString(1).substring(0, 2) + ":" + c.getString(1).substring(2, 4) + "에 종료됩니다.";
		}
		c.close();
		db.close();

		Intent gdm = new Intent(context, Xidstory_main.class);
		PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, gdm, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE);

		NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(context, "xidstory_channel")
				.setSmallIcon(R.drawable.icon)
				.setContentTitle("전자출결:알림")
				.setContentText(msg)
				.setAutoCancel(true)
				.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
				.setContentIntent(pendingIntent);
		// The fixed notification id makes each new alarm replace the previous notification instead
		// of adding another.
		manager.notify(230000, notificationBuilder.build());
	}
}
