// Stand-in for GCM's client library.
package com.google.android.gcm;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

public abstract class GCMBaseIntentService extends IntentService
{
	protected GCMBaseIntentService()
	{
		super("GCM");
	}

	@Override
	protected void onHandleIntent(Intent intent)
	{
		// Routes by extras only, unlike GCM's library, which first routes by the intent action.
		if(intent.hasExtra("registration_id"))
		{
			onRegistered(this, intent.getStringExtra("registration_id"));
		}
		else if(intent.hasExtra("unregistered"))
		{
			onUnregistered(this, intent.getStringExtra("unregistered"));
		}
		else if(intent.hasExtra("error"))
		{
			onError(this, intent.getStringExtra("error"));
		}
		else
		{
			onMessage(this, intent);
		}
	}

	protected abstract void onError(Context context, String errorId);
	protected abstract void onMessage(Context context, Intent intent);
	protected abstract void onRegistered(Context context, String registrationId);
	protected abstract void onUnregistered(Context context, String registrationId);
}
