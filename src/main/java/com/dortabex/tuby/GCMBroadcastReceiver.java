/*
 * Retargets each received broadcast, extras kept, at GCMIntentService and starts it via
 * startWakefulService, which holds a wake lock for it.
 */
package com.dortabex.tuby;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.WakefulBroadcastReceiver;

/**
 * Starts GCMIntentService for each GCM broadcast.
 */
public class GCMBroadcastReceiver extends WakefulBroadcastReceiver
{
	@Override
	public void onReceive(Context context, Intent intent)
	{
		startWakefulService(context, intent.setClass(context, GCMIntentService.class));
	}
}
