/*
 * Handles push broadcasts from the JPush SDK by branching on the intent action. For every
 * broadcast, printBundle first logs the extras, and the JSON in the EXTRA key is parsed for type
 * and orderid into fields. Registration, custom-message, rich-push and connection broadcasts are
 * only logged. A received notification posts an EventBus event. An opened notification reads an
 * integer type from EXTRA and starts the matching message activity in a new task, passing that
 * type along in the activity's extras.
 */
package com.selnolin.weilide.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.selnolin.weilide.bean.Event;
import com.selnolin.weilide.ui.activity.message.AttentionReminderActivity;
import com.selnolin.weilide.ui.activity.message.BangdingShangbangActivity;
import com.selnolin.weilide.ui.activity.message.FeedBackListActivity;
import com.selnolin.weilide.ui.activity.message.FriendsRequestActivity;
import com.selnolin.weilide.ui.activity.message.HaoyouZhuliActivity;
import com.selnolin.weilide.ui.activity.message.InvitationVoteActivity;
import com.selnolin.weilide.ui.activity.message.LeaveMessageActivity;
import com.selnolin.weilide.ui.activity.message.LiwuZengsongActivity;
import com.selnolin.weilide.ui.activity.message.QunzhuActivity;
import com.selnolin.weilide.ui.activity.message.ReplyActivity;
import com.selnolin.weilide.ui.activity.message.RewardAwardActivity;
import com.selnolin.weilide.ui.activity.message.RewardRefundActivity;
import com.selnolin.weilide.ui.activity.message.RuQunActivity;
import com.selnolin.weilide.ui.activity.message.RuQunyyaoqingActivity;
import com.selnolin.weilide.ui.activity.message.SystemActivity;
import com.selnolin.weilide.ui.activity.message.ZanActivity;
import com.selnolin.weilide.ui.activity.message.ZhuanfaActivity;
import com.selnolin.weilide.utils.EventBusUtil;
import com.selnolin.weilide.utils.LogUtils;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class MyReceiver extends BroadcastReceiver {
    private static final String TAG = "JPush";
    private String orderid;
    private String msgId;
    private String type;
    private String stringJPush;   //极光推送的内容

    private Intent orderIntent;

    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle bundle = intent.getExtras();
        // Logging runs before the action dispatch, so the extras of every action appear in the
        // log, including unhandled ones.
        Log.d(TAG, "[MyReceiver] onReceive - " + intent.getAction() + ", extras: " + printBundle(bundle));
        try {
            // getString throws JSONException when "type" or "orderid" is missing; the catch only
            // prints it, so the action dispatch below still runs.
            stringJPush = bundle.getString("cn.jpush.android.EXTRA");  //内容
            if (stringJPush != null) {
                JSONObject jsonJPush = new JSONObject(stringJPush);
                type = jsonJPush.getString("type");
                orderid = jsonJPush.getString("orderid");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Each comparison calls equals on the constant string, so a null action matches no branch
        // and lands in the final else, where it is logged as unhandled.
        if ("cn.jpush.android.intent.REGISTRATION".equals(intent.getAction())) {
            String regId = bundle.getString("cn.jpush.android.REGISTRATION_ID");
            Log.d(TAG, "[MyReceiver] 接收Registration Id : " + regId);
        } else if ("cn.jpush.android.intent.MESSAGE_RECEIVED".equals(intent.getAction())) {
            Log.d(TAG, "[MyReceiver] 接收到推送下来的自定义消息: " + bundle.getString("cn.jpush.android.MESSAGE"));

        } else if ("cn.jpush.android.intent.NOTIFICATION_RECEIVED".equals(intent.getAction())) {
            Log.d(TAG, "[MyReceiver] 接收到推送下来的通知");
            // Bundle.getInt returns 0 when the key is absent.
            int notifactionId = bundle.getInt("cn.jpush.android.NOTIFICATION_ID");
            Log.d(TAG, "[MyReceiver] 接收到推送下来的通知的ID: " + notifactionId);
            LogUtils.e("EXTRA_EXTRA:"+ bundle.getString("cn.jpush.android.EXTRA"));
            // Posted for every received notification, whatever its EXTRA contains.
            EventBusUtil.sendEvent(new Event<>(15));

        } else if ("cn.jpush.android.intent.NOTIFICATION_OPENED".equals(intent.getAction())) {
            Log.d(TAG, "[MyReceiver] 用户点击打开了通知");
            LogUtils.e("EXTRA_EXTRA:"+ bundle.getString("cn.jpush.android.EXTRA"));
            try {
                // A missing or malformed EXTRA, or a missing or non-numeric type, throws inside
                // this try, and the catch below skips opening any activity.
                JSONObject json=new JSONObject(bundle.getString("cn.jpush.android.EXTRA"));
                // org.json getInt also accepts a numeric string, so "type":"3" yields 3 just as
                // "type":3 does.
                int type=json.getInt("type");
                Bundle data=new Bundle();
                // The type is forwarded so the opened activity can read it from its extras under
                // "type".
                data.putInt("type" , type);
                LogUtils.e("打开通知后：type:"+type);
                // Types 0 to 16 each select one activity, for example type 5 opens ZanActivity and
                // type 16 opens RuQunyyaoqingActivity, while -1 posts an EventBus event in place
                // of selecting an activity.
                switch (type) {
                    case 0:
                        orderIntent = new Intent(context, SystemActivity.class);
                        break;
                    case 1:
                        orderIntent = new Intent(context, FeedBackListActivity.class);
                        break;
                    case 2:
                        orderIntent = new Intent(context, FriendsRequestActivity.class);
                        break;
                    case 3:
                        orderIntent = new Intent(context, HaoyouZhuliActivity.class);
                        break;
                    case 4:
                        orderIntent = new Intent(context, LeaveMessageActivity.class);
                        break;
                    case 5:
                        orderIntent = new Intent(context, ZanActivity.class);
                        break;
                    case 6:
                        orderIntent = new Intent(context, ZhuanfaActivity.class);
                        break;
                    case 7:
                        orderIntent = new Intent(context, RewardAwardActivity.class);
                        break;
                    case 8:
                        orderIntent = new Intent(context, InvitationVoteActivity.class);
                        break;
                    case 9:
                        orderIntent = new Intent(context, RewardRefundActivity.class);
                        break;
                    case  10:
                        orderIntent = new Intent(context, AttentionReminderActivity.class);
                        break;
                        case 11:
                        orderIntent = new Intent(context, LiwuZengsongActivity.class);
                        break;
                    case 12:
                        orderIntent = new Intent(context, BangdingShangbangActivity.class);
                        break;
                    case 13:
                        orderIntent = new Intent(context, ReplyActivity.class);
                        break;
                    case 14:
                        orderIntent = new Intent(context, QunzhuActivity.class);
                        break;
                    case 15:
                        orderIntent = new Intent(context, RuQunActivity.class);
                        break;
                    case 16:
                        orderIntent = new Intent(context, RuQunyyaoqingActivity.class);
                        break;
                    case -1:
                        EventBusUtil.sendEvent(new Event<>(23));
                        break;
                }
                orderIntent.putExtras(data);
                //打开自定义的Activity
                orderIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // The new-task flag set just above is required because this context belongs to a
                // receiver, and starting an activity from a non-activity context needs that flag.
                context.startActivity(orderIntent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if ("cn.jpush.android.intent.ACTION_RICHPUSH_CALLBACK".equals(intent.getAction())) {
            Log.d(TAG, "[MyReceiver] 用户收到到RICH PUSH CALLBACK: " + bundle.getString("cn.jpush.android.EXTRA"));

        } else if ("cn.jpush.android.intent.CONNECTION".equals(intent.getAction())) {
            // Defaults to false when the extra is absent.
            boolean connected = intent.getBooleanExtra("cn.jpush.android.CONNECTION_CHANGE", false);
            Log.w(TAG, "[MyReceiver]" + intent.getAction() + " connected state change to " + connected);
        } else {
            Log.d(TAG, "[MyReceiver] Unhandled intent - " + intent.getAction());
        }
    }

    // 打印所有的 intent extra 数据
    private static String printBundle(Bundle bundle) {
        // Builds one line per extra, reading each key with the getter that matches its known type:
        // the notification ID as an int, the connection flag as a boolean, EXTRA expanded as JSON,
        // and anything else as a string.
        StringBuilder sb = new StringBuilder();
        for (String key : bundle.keySet()) {
            if (key.equals("cn.jpush.android.NOTIFICATION_ID")) {
                sb.append("\nkey:" + key + ", value:" + bundle.getInt(key));
            } else if (key.equals("cn.jpush.android.CONNECTION_CHANGE")) {
                sb.append("\nkey:" + key + ", value:" + bundle.getBoolean(key));
            } else if (key.equals("cn.jpush.android.EXTRA")) {
                // An empty EXTRA adds no line to the output and only logs an info message.
                if (bundle.getString("cn.jpush.android.EXTRA").isEmpty()) {
                    Log.i(TAG, "This message has no Extra data");
                    continue;
                }

                try {
                    JSONObject json = new JSONObject(bundle.getString("cn.jpush.android.EXTRA"));
                    // Each inner key adds a line tagged with the outer key; for example,
                    // {"type":5} adds "key:cn.jpush.android.EXTRA, value: [type - 5]".
                    Iterator<String> it = json.keys();

                    while (it.hasNext()) {
                        String myKey = it.next().toString();
                        sb.append("\nkey:" + key + ", value: [" +
                                myKey + " - " + json.optString(myKey) + "]");
                    }
                } catch (JSONException e) {
                    // Invalid JSON in EXTRA adds nothing to the output; only an error is logged.
                    Log.e(TAG, "Get message extra JSON error!");
                }

            } else {
                // Bundle.getString returns null for a value of another type, so such an extra
                // prints as "null".
                sb.append("\nkey:" + key + ", value:" + bundle.getString(key));
            }
        }
        return sb.toString();
    }

}
