/*
 * Extends the library's group red-packet plugin. A click opens RedPackageActivity for the current
 * group, and when that screen returns RESULT_OK with data, a BjRedPacketMessage is sent into the
 * same group through RongIMClient. onClick stores the group id that sendRpMessage later uses as
 * the destination, so a click must come before any result. The sender's id, name and avatar are
 * read from SpUtils preferences.
 */
package com.selnolin.weilide.rongextension.plugin;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.util.Log;

import com.jrmf360.rylib.rp.extend.RedGroupEnvelopePlugin;
import com.selnolin.weilide.application.MyApp;
import com.selnolin.weilide.rongextension.messageandprovider.BjRedPacketMessage;
import com.selnolin.weilide.ui.activity.rong.RedPackageActivity;
import com.selnolin.weilide.utils.SpUtils;

import io.rong.imkit.RongExtension;
import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.UserInfo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 群红包
 */
public class BJRedGroupEnvelopePlugin extends RedGroupEnvelopePlugin {

    /**
     * Group id captured in onClick; used as the send destination.
     */
    private String targetId;

    private Conversation.ConversationType conversationType;

    /**
     * 点击跳转发红包页面
     *
     * @param container
     * @param extension
     */
    @Override
    public void onClick(Fragment container, RongExtension extension) {

        conversationType = extension.getConversationType();
        targetId = extension.getTargetId();

        Log.e("BJRedGroup", "targetId: " + targetId);
        Intent intent = new Intent(extension.getContext(), RedPackageActivity.class);
        // The screen gets type 2 when the group id contains the letter "s" or "n", and type 1
        // otherwise. For example, "n42" gives 2 and "12345" gives 1.
        if (targetId.contains("s") || targetId.contains("n")) {
            intent.putExtra("type", 2);
        } else {
            intent.putExtra("type", 1);
        }
        intent.putExtra("id", targetId);
        // The extension delivers the result for request code 53 back to this plugin's
        // onActivityResult.
        extension.startActivityForPluginResult(intent, 53, this);
    }

    /**
     * 发送消息
     *
     * @param requestCode
     * @param resultCode
     * @param data
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The request code is not checked here; any RESULT_OK carrying non-null data leads to a
        // send.
        if (resultCode == Activity.RESULT_OK && data != null) {
            sendRpMessage(data);
        }
    }

    /**
     * 红包消息 发送
     *
     * @param data 数据
     */
    private void sendRpMessage(Intent data) {
        String id = data.getStringExtra("id");
        String remark = data.getStringExtra("remark");
        // A "type" of 1 labels the packet 定额红包, and every other value, including the default 0,
        // keeps 随机红包.
        int type = data.getIntExtra("type", 0);

        String str = "随机红包";
        if (type == 1) {
            str = "定额红包";
        }
        JSONObject json = new JSONObject();
        try {
            json.put("nickname", SpUtils.getString(MyApp.getInstance(), "userName", ""));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The summary is "[label] remark". For example, type 1 with remark "hi" gives "[定额红包] hi",
        // and a null remark gives "[随机红包] null" for a non-1 type.
        BjRedPacketMessage envelopeMessage = BjRedPacketMessage.obtain(id, str, remark, "[" + str + "] " + remark);

        // Missing preferences become empty strings, so the user info can carry an empty id, name
        // and avatar Uri.
        envelopeMessage.setUserInfo(new UserInfo(SpUtils.getString(MyApp.getInstance(), "userId", ""),
                SpUtils.getString(MyApp.getInstance(), "userName", ""),
                Uri.parse(SpUtils.getString(MyApp.getInstance(), "userHead", ""))));

        // When RongIM or its client is absent, nothing is sent and nothing is reported.
        if (RongIM.getInstance() != null &&
                RongIM.getInstance().getRongIMClient() != null) {

            RongIMClient instance = RongIM.getInstance().getRongIMClient();
            // Sent as a GROUP message to the id stored in onClick with fixed push text; both
            // callbacks ignore the outcome.
            instance.sendMessage(Conversation.ConversationType.GROUP,
                    targetId, envelopeMessage, "您收到了一条消息", null, new RongIMClient.SendMessageCallback() {
                        @Override
                        public void onError(Integer arg0, RongIMClient.ErrorCode arg1) {

                        }

                        @Override
                        public void onSuccess(Integer arg0) {

                        }
                    });
        }

    }

}
