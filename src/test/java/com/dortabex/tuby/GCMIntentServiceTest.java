/*
 * Robolectric tests that send GCM broadcasts, check that each starts GCMIntentService, run the
 * service, then inspect the notification it posts or the lines logged under the Unity and tuby
 * tags. Both tests go through push, so every case shares one receive-and-run path.
 */
package com.dortabex.tuby;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;

@RunWith(RobolectricTestRunner.class)
public class GCMIntentServiceTest
{
	private final Application app = RuntimeEnvironment.getApplication();

	/**
	 * Extras alternate key and value, so push("RECEIVE", "code", "C") sets code=C on action
	 * com.google.android.c2dm.intent.RECEIVE; an odd count throws.
	 */
	private void push(String action, String... extras)
	{
		Intent broadcast = new Intent("com.google.android.c2dm.intent." + action);
		for(int i = 0; i < extras.length; i += 2)
		{
			broadcast.putExtra(extras[i], extras[i + 1]);
		}
		app.sendBroadcast(broadcast);
		// Delivery waits on the main looper; without idling, no service start would be recorded
		// yet.
		ShadowLooper.idleMainLooper();
		Intent started = shadowOf(app).getNextStartedService();
		assertEquals(GCMIntentService.class.getName(), started.getComponent().getClassName());
		// Runs the started intent through the service by hand, since Robolectric does not run
		// started services itself.
		Robolectric.buildIntentService(GCMIntentService.class, started).create().handleIntent();
	}

	@Test
	public void postMsgShowsOneNotificationThatOpensTheGame()
	{
		push("RECEIVE", "code", "POST_MSG", "info", "{}");
		push("RECEIVE", "title", "T", "msg", "M", "code", "POST_MSG", "info", "{}");
		Notification notification = shadowOf(app.getSystemService(NotificationManager.class)).getNotification(1);
		Intent tapped = shadowOf(notification.contentIntent).getSavedIntent();
		assertEquals("M", Robolectric.buildActivity(MainActivity.class, tapped).setup().get().getIntent().getStringExtra("msg"));
	}

	@Test
	public void otherPushesAndRegistrationReachUnityOrTheLog()
	{
		push("RECEIVE", "code", "C", "info", "{\"a\":1}");
		push("REGISTRATION", "registration_id", "R");
		push("REGISTRATION", "error", "E");
		push("REGISTRATION", "unregistered", "U");
		push("RECEIVE", "code", "C", "info", "{bad");
		// A registration id is both logged and forwarded to Unity, and the malformed {bad is
		// logged as a JSON error instead of being sent.
		assertEquals("[AndroidMgr.NotiReceived {\"code\":\"C\",\"info\":{\"a\":1}}, onRegistered : R, AndroidMgr.MsgReceived R, onError : E, "
				+ "onUnregistered : U, JSONException : Expected ':' after bad at character 4 of {bad]",
				ShadowLog.getLogs().stream().filter(item -> item.tag.matches("Unity|tuby")).map(item -> item.msg).toList().toString());
	}
}
