/*
 * Handles JPush SDK broadcasts by branching on the intent action. A registration ID goes into the
 * static A15wApplication.registrationId. A custom message is re-broadcast by
 * forwardMessageBroadcast, but only while the static WelcomActivity.resumed flag is true. A
 * delivered notification reports its data.type as a "push_news" analytics event. A tapped
 * notification parses data.type and data.extra from the extras JSON and opens a screen through
 * startTargetActivity, or opens MainActivity when type is missing or 7. Before any branch runs,
 * printBundle turns every extra into a log string, and the remaining actions are only logged.
 */
package com.a15w.android.jpush;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;

import com.a15w.android.A15wApplication;
import com.a15w.android.activity.GuessMatchListActivity;
import com.a15w.android.activity.H5ContainerActivity;
import com.a15w.android.activity.H5ContainerForVideoActivity;
import com.a15w.android.activity.H5MatchDetailActivity;
import com.a15w.android.activity.H5SingleUrlActivity;
import com.a15w.android.activity.ImageViewpagerActivity;
import com.a15w.android.activity.SpecialTopicActivity;
import com.a15w.android.activity.TopicGuessActivity;
import com.a15w.android.activity.UserTeamActivity;
import com.a15w.android.activity.WelcomActivity;
import com.a15w.android.main.MainActivity;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.Analytics;

public class MyReceiver extends BroadcastReceiver {
	private static final String TAG = "JPush";

	@Override
	public void onReceive(Context context, Intent intent) {
		Bundle bundle = intent.getExtras();
		Log.d(TAG, "[MyReceiver] onReceive - " + intent.getAction() + ", extras: " + printBundle(bundle));

		if (JPushInterface.ACTION_REGISTRATION_ID.equals(intent.getAction())) {
			String regId = bundle.getString(JPushInterface.EXTRA_REGISTRATION_ID);
			Log.e(TAG, "[MyReceiver] 接收Registration Id : " + regId);
			// The ID is kept only in a static field, so it is held in memory for the life of the
			// process and is not persisted here.
			A15wApplication.registrationId = regId;

		} else if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())) {
			Log.d(TAG, "[MyReceiver] 接收到推送下来的自定义消息: " + bundle.getString(JPushInterface.EXTRA_MESSAGE));
			forwardMessageBroadcast(context, bundle);
		} else if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(intent.getAction())) {
			Log.d(TAG, "[MyReceiver] 接收到推送下来的通知");
			// The notification id is only logged; nothing else in this branch uses it.
			int notifactionId = bundle.getInt(JPushInterface.EXTRA_NOTIFICATION_ID);
			Log.d(TAG, "[MyReceiver] 接收到推送下来的通知的ID: " + notifactionId);
			String extras = bundle.getString(JPushInterface.EXTRA_EXTRA);
			try {
				// Expects extras shaped like {"data":{"type":...}}. isNull is true both for a
				// missing key and for a JSON null, so either case skips the event. Malformed JSON
				// throws JSONException, which is only printed.
				JSONObject jsonObject = new JSONObject(extras);
				if (!jsonObject.isNull("data")) {
					JSONObject data = jsonObject.getJSONObject("data");
					if (!data.isNull("type")) {
						Analytics.onEvent(context, "push_news", data.getString("type"));
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}

		} else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {
			Log.d(TAG, "[MyReceiver] 用户点击打开了通知");
			// type stays "" when data has no type, so the click event below is then reported with
			// an empty label.
			String type="";
			String extras = bundle.getString(JPushInterface.EXTRA_EXTRA);
			Log.e("Tag", "*******************" + extras);
			//打开自定义的Activity
			try {
				JSONObject jsonObject = new JSONObject(extras);
				String extra = "";
				if (!jsonObject.isNull("data")) {
					JSONObject data = jsonObject.getJSONObject("data");
					if (!data.isNull("type")) {
						type = data.getString("type");
						// A non-numeric type makes parseInt throw NumberFormatException, which is
						// caught below, so nothing opens. Type 7 is handled here and
						// never reaches startTargetActivity.
						if (Integer.parseInt(type) == 7){
							Intent mainIntent = new Intent(context, MainActivity.class);
							mainIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
							context.startActivity(mainIntent);
						}else{
							// extra is optional; without it, the empty string becomes the id
							// passed to startTargetActivity.
							if (!data.isNull("extra")) {
								extra = data.getString("extra");
							}
							startTargetActivity(context, Integer.parseInt(type), extra);
						}
					}else{
						Intent mainIntent = new Intent(context, MainActivity.class);
						mainIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
						context.startActivity(mainIntent);
					}
					// Reached only when data exists and parsing succeeded, because a
					// NumberFormatException from parseInt jumps to the catch and skips this event.
					// Example: {"data":{"type":"2","extra":"123"}} opens H5MatchDetailActivity
					// with id "123" and type 2, then logs "push_newsclick" with "2".
					Analytics.onEvent(context, "push_newsclick", type);
				}

			} catch (JSONException e) {
				e.printStackTrace();
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}

		} else if (JPushInterface.ACTION_RICHPUSH_CALLBACK.equals(intent.getAction())) {
			Log.d(TAG, "[MyReceiver] 用户收到到RICH PUSH CALLBACK: " + bundle.getString(JPushInterface.EXTRA_EXTRA));

		} else if (JPushInterface.ACTION_CONNECTION_CHANGE.equals(intent.getAction())) {
			// Read from the intent itself, with false as the fallback, not from the bundle.
			boolean connected = intent.getBooleanExtra(JPushInterface.EXTRA_CONNECTION_CHANGE, false);
			Log.w(TAG, "[MyReceiver]" + intent.getAction() + " connected state change to " + connected);
		} else {
			Log.d(TAG, "[MyReceiver] Unhandled intent - " + intent.getAction());
		}
	}

	/**
	 * Maps a push type code to a screen and starts it, passing pushId as that screen's id extra
	 * where one is used. FLAG_ACTIVITY_NEW_TASK is needed because the context comes from a
	 * receiver, not an Activity. CLEAR_TOP removes activities above an existing instance of the
	 * target. Types 20 and 22 open nothing. Any code without a case, such as 7, 10 to 12, 17,
	 * negatives, or 25 and above, falls to default.
	 */
	public static void startTargetActivity(Context context, int targetType, String pushId) {
		Intent activityIntent = new Intent();
		activityIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		// Every routed intent carries this marker, even for targets other than
		// H5ContainerActivity. The default branch builds a new intent and so omits it.
		activityIntent.putExtra(H5ContainerActivity.EXTRA_PUSH, "push");
		switch (targetType) {
			// Types 0, 3 and 9 open the same screen with identical extras except EXTRA_TYPE, which
			// is the type code itself.
			case 0:
				activityIntent.setClass(context, H5ContainerActivity.class);
				activityIntent.putExtra(H5ContainerActivity.EXTRA_ID, pushId);
				activityIntent.putExtra(H5ContainerActivity.EXTRA_TYPE, targetType);
				context.startActivity(activityIntent);
				break;
			// Types 1 and 6 share this target in the same way.
			case 1:
				activityIntent.setClass(context, H5ContainerForVideoActivity.class);
				activityIntent.putExtra(H5ContainerActivity.EXTRA_ID, pushId);
				activityIntent.putExtra(H5ContainerActivity.EXTRA_TYPE, targetType);
				context.startActivity(activityIntent);
				break;
			case 2:
				activityIntent.setClass(context, H5MatchDetailActivity.class);
				activityIntent.putExtra(H5ContainerActivity.EXTRA_ID, pushId);
				activityIntent.putExtra(H5ContainerActivity.EXTRA_TYPE, targetType);
				context.startActivity(activityIntent);
				break;
			case 3:
				activityIntent.setClass(context, H5ContainerActivity.class);
				activityIntent.putExtra(H5ContainerActivity.EXTRA_ID, pushId);
				activityIntent.putExtra(H5ContainerActivity.EXTRA_TYPE, targetType);
				context.startActivity(activityIntent);
				break;
			case 4:
				activityIntent.setClass(context, ImageViewpagerActivity.class);
				activityIntent.putExtra("id", pushId);
				context.startActivity(activityIntent);
				break;
			case 5:
				// Type 24 repeats this routing with its own code, while type 23 also opens
				// H5SingleUrlActivity but sends 5 as the type.
				activityIntent.setClass(context, H5SingleUrlActivity.class);
				activityIntent.putExtra(H5SingleUrlActivity.EXTRA_ID, pushId);
				activityIntent.putExtra(H5SingleUrlActivity.EXTRA_TYPE, targetType);
				context.startActivity(activityIntent);
				break;
			case 6:
				activityIntent.setClass(context, H5ContainerForVideoActivity.class);
				activityIntent.putExtra(H5ContainerActivity.EXTRA_ID, pushId);
				activityIntent.putExtra(H5ContainerActivity.EXTRA_TYPE, targetType);
				context.startActivity(activityIntent);
				break;
			case 8:
				activityIntent.setClass(context, SpecialTopicActivity.class);
				activityIntent.putExtra(SpecialTopicActivity.dataIdExtra, pushId);
				context.startActivity(activityIntent);
				break;
			case 9:
				activityIntent.setClass(context, H5ContainerActivity.class);
				activityIntent.putExtra(H5ContainerActivity.EXTRA_ID, pushId);
				activityIntent.putExtra(H5ContainerActivity.EXTRA_TYPE, targetType);
				context.startActivity(activityIntent);
				break;
			case 13:
				// Types 13 and 14 open the same screen and differ only in the "type" extra, 0 or
				// 1.
				activityIntent.setClass(context, UserTeamActivity.class);
				activityIntent.putExtra("type", 0);
				activityIntent.putExtra("dataId", pushId);
				context.startActivity(activityIntent);
				break;
			case 14:
				activityIntent.setClass(context, UserTeamActivity.class);
				activityIntent.putExtra("type", 1);
				activityIntent.putExtra("dataId", pushId);
				context.startActivity(activityIntent);
				break;
			case 15:
				// Types 15, 16 and 19 ignore pushId; this one opens MainActivity with a "type"
				// extra of 3.
				activityIntent.setClass(context, MainActivity.class);
				activityIntent.putExtra("type", 3);
				context.startActivity(activityIntent);
				break;
			case 16:
				activityIntent.setClass(context, GuessMatchListActivity.class);
				context.startActivity(activityIntent);
				break;
			case 18:
				activityIntent.setClass(context, H5MatchDetailActivity.class);
				activityIntent.putExtra(H5MatchDetailActivity.KEY_ID, pushId);
				// Type 18 reuses the match detail screen as type 2 and adds fromGuess. Its id key
				// is H5MatchDetailActivity.KEY_ID, while case 2 uses
				// H5ContainerActivity.EXTRA_ID.
				activityIntent.putExtra(H5MatchDetailActivity.KEY_TYPE, 2);
				activityIntent.putExtra("fromGuess", true);
				context.startActivity(activityIntent);
				break;
			case 19:
				activityIntent.setClass(context, TopicGuessActivity.class);
				context.startActivity(activityIntent);
				break;
			case 20:
			case 22:
				// ignored push types
				break;
			case 21:
				// Sends 5 rather than 21 as EXTRA_TYPE and marks the intent with
				// fromDataMilestone.
				activityIntent.setClass(context, H5ContainerActivity.class);
				activityIntent.putExtra(H5ContainerActivity.EXTRA_ID, pushId);
				activityIntent.putExtra(H5ContainerActivity.EXTRA_TYPE, 5);
				activityIntent.putExtra("fromDataMilestone", true);

				context.startActivity(activityIntent);
				break;
			case 23:
				activityIntent.setClass(context, H5SingleUrlActivity.class);
				activityIntent.putExtra(H5SingleUrlActivity.EXTRA_ID, pushId);
				activityIntent.putExtra(H5SingleUrlActivity.EXTRA_TYPE, 5);
				context.startActivity(activityIntent);
				break;
			case 24:
				activityIntent.setClass(context, H5SingleUrlActivity.class);
				activityIntent.putExtra(H5SingleUrlActivity.EXTRA_ID, pushId);
				activityIntent.putExtra(H5SingleUrlActivity.EXTRA_TYPE, targetType);
				context.startActivity(activityIntent);
				break;
			default:
				// A fresh intent with the same flags but without EXTRA_PUSH, so this start carries
				// no push marker.
				Intent mainIntent = new Intent(context, MainActivity.class);
				mainIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
				context.startActivity(mainIntent);
				break;
		}
	}

	// 打印所有的 intent extra 数据
	private static String printBundle(Bundle bundle) {
		StringBuilder sb = new StringBuilder();
		for (String key : bundle.keySet()) {
			if (key.equals(JPushInterface.EXTRA_NOTIFICATION_ID)) {
				sb.append("\nkey:" + key + ", value:" + bundle.getInt(key));
			}else if(key.equals(JPushInterface.EXTRA_CONNECTION_CHANGE)) {
				sb.append("\nkey:" + key + ", value:" + bundle.getBoolean(key));
			} else if (key.equals(JPushInterface.EXTRA_EXTRA)) {
				if (bundle.getString(JPushInterface.EXTRA_EXTRA).isEmpty()) {
					Log.i(TAG, "This message has no Extra data");
					continue;
				}

				try {
					JSONObject json = new JSONObject(bundle.getString(JPushInterface.EXTRA_EXTRA));
					Iterator<String> it = json.keys();

					while (it.hasNext()) {
						String myKey = it.next().toString();
						sb.append("\nkey:" + key + ", value: [" +
								myKey + " - " + json.optString(myKey) + "]");
					}
				} catch (JSONException e) {
					Log.e(TAG, "Get message extra JSON error!");
				}

			} else {
				sb.append("\nkey:" + key + ", value:" + bundle.getString(key));
			}
		}
		return sb.toString();
	}

	private void forwardMessageBroadcast(Context context, Bundle bundle) {
		// Returns early unless the static WelcomActivity.resumed flag is true; nothing queues a
		// dropped message.
		if(!WelcomActivity.resumed){
			return;
		}
		String message = bundle.getString(JPushInterface.EXTRA_MESSAGE);
		bundle.getString(JPushInterface.EXTRA_EXTRA);
		// Re-broadcast with a fixed action string, carrying only the message text under "message",
		// so receivers registered for that action get it.
		Intent msgIntent = new Intent("com.example.jpushdemo.MESSAGE_RECEIVED_ACTION");
		msgIntent.putExtra("message", message);
		context.sendBroadcast(msgIntent);
	}
}
