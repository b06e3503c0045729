/*
 * Turns incoming push messages into either a system notification or a call into Unity. onMessage
 * copies the title, msg, type and code extras into a JSON object and parses the info extra as
 * nested JSON; a JSON parse failure drops the message. A code of POST_MSG posts a notification
 * that opens MainActivity, and any other code sends the JSON text to the AndroidMgr object in
 * Unity. A new registration ID is also passed to Unity.
 */
package com.dortabex.tuby;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.google.android.gcm.GCMBaseIntentService;
import com.unity3d.player.UnityPlayer;

import org.json.JSONException;
import org.json.JSONObject;

public class GCMIntentService extends GCMBaseIntentService
{
	private NotificationManager mNotificationManager;

	@Override
	protected void onError(Context context, String errorID)
	{
		Log.e("tuby", "onError : " + errorID);
	}

	@Override
	protected void onMessage(Context context, Intent intent)
	{
		JSONObject jsonObj = new JSONObject();

		try
		{
			jsonObj.put("title", intent.getExtras().getString("title"));
			jsonObj.put("msg", intent.getExtras().getString("msg"));
			jsonObj.put("type", intent.getExtras().getString("type"));
			jsonObj.put("code", intent.getExtras().getString("code"));
			
			// Only attach info when it holds more than an empty object
			if(intent.getExtras().getString("info").length() > 2)
			{
				JSONObject jsonInfo = new JSONObject(intent.getExtras().getString("info"));
				jsonObj.put("info", jsonInfo);
			}	
		}
		catch (JSONException e)
		{
			Log.e("tuby", "JSONException : " + e.getMessage());
			return;
		}
				
		// The branch reads code from the raw extras, not the JSON; only an exact POST_MSG match
		// shows a notification.
		if(intent.getExtras().getString("code").equals("POST_MSG"))
		{		
			sendPushNormalNotificationMessage(intent);
		}
		else
		{		
			try
			{
				// Calls the NotiReceived method of the AndroidMgr game object with the JSON text;
				// any exception is only logged, so that message is not delivered.
				UnityPlayer.UnitySendMessage("AndroidMgr", "NotiReceived", jsonObj.toString());
			}
			catch(Exception e)
			{
				Log.i("unity", "liveball was shut down");
			}
		}
	}

	private void sendPushNormalNotificationMessage(Intent intent)
	{
		Bundle bundle = intent.getExtras();		

		String title = bundle.getString("title");
		String msg = bundle.getString("msg");

		mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		Intent mainintent = new Intent(this, MainActivity.class);
		mainintent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// Copying the whole extras bundle lets MainActivity read the same fields when the user
		// taps the notification.
		mainintent.putExtras(bundle);
		// Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent and replaces its extras
		// with those of the newest message.
		PendingIntent contentIntent = PendingIntent.getActivity(this, 0, mainintent, PendingIntent.FLAG_UPDATE_CURRENT);

		NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(this).setSmallIcon(R.drawable.app_icon)
				.setContentTitle(title).setStyle(new NotificationCompat.BigTextStyle().bigText(msg)).setContentText(msg);

		mBuilder.setAutoCancel(true);

		mBuilder.setContentIntent(contentIntent);
		// The fixed ID 1 makes each new notification replace the previous one instead of stacking.
		mNotificationManager.notify(1, mBuilder.build());

		GCMBroadcastReceiver.completeWakefulIntent(intent);
	}

	@Override
	protected void onRegistered(Context context, String registrationID)
	{
		Log.i("tuby", "onRegistered : " + registrationID);
		// Unity receives the registration ID through the MsgReceived method of AndroidMgr.
		UnityPlayer.UnitySendMessage("AndroidMgr", "MsgReceived", registrationID);
	}

	@Override
	protected void onUnregistered(Context context, String registrationID)
	{
		Log.i("tuby", "onUnregistered : " + registrationID);
	}
}
