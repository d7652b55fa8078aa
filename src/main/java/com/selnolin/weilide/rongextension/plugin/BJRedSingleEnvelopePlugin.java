/*
 * Extends the library's single red-packet plugin for one-to-one chats and supplies its own icon
 * and title. A click stores the conversation's target id and opens RedPackageActivity with type 0.
 * A result with request code 53 is then turned into a BjRedPacketMessage labelled 个人红包, which is
 * sent as a PRIVATE message to that stored id. The sender's id, name and avatar come from SpUtils
 * preferences.
 */
package com.selnolin.weilide.rongextension.plugin;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.v4.app.Fragment;

import com.jrmf360.rylib.rp.extend.RedSingleEnvelopePlugin;
import com.selnolin.weilide.R;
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
 * 个人红包接入
 */

public class BJRedSingleEnvelopePlugin extends RedSingleEnvelopePlugin {

    /**
     * Private-chat target id captured in onClick; used as the send destination.
     */
    private String targetId;

    @Override
    public Drawable obtainDrawable(Context context) {
        // Button icon taken from the selector_hongbao drawable resource.
        return context.getResources().getDrawable(R.drawable.selector_hongbao);
    }

    @Override
    public String obtainTitle(Context context) {
        // Button label taken from the _s_bribery string resource.
        return context.getString(R.string._s_bribery);
    }

    /**
     * 点击跳转发红包页面
     *
     * @param container
     * @param extension
     */
    @Override
    public void onClick(Fragment container, RongExtension extension) {

        targetId = extension.getTargetId();

        Intent intent = new Intent(extension.getContext(), RedPackageActivity.class);
        // Unlike the group plugin, only type 0 is passed and no conversation id is put in the
        // intent.
        intent.putExtra("type", 0);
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
        // Only the request code is checked, so the result code is ignored. The null check in
        // sendRpMessage is the remaining guard before sending.
        if (requestCode == 53) {
            sendRpMessage(data);
        }
    }

    /**
     * 红包消息 发送
     *
     * @param data 数据
     */
    private void sendRpMessage(Intent data) {

        // A result without data sends nothing.
        if (data != null) {
            String id = data.getStringExtra("id");
            String remark = data.getStringExtra("remark");
            String str = "个人红包";

            JSONObject json = new JSONObject();
            try {
                json.put("nickname", SpUtils.getString(MyApp.getInstance(), "userName", ""));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // The label is fixed, so the summary is always "[个人红包] " followed by the remark. For
            // example, remark "hi" gives "[个人红包] hi".
            BjRedPacketMessage envelopeMessage = BjRedPacketMessage.obtain(id, str, remark, "[" + str + "] " + remark);

            // Missing preferences become empty strings in the sender's user info.
            envelopeMessage.setUserInfo(new UserInfo(SpUtils.getString(MyApp.getInstance(), "userId", ""),
                    SpUtils.getString(MyApp.getInstance(), "userName", ""),
                    Uri.parse(SpUtils.getString(MyApp.getInstance(), "userHead", ""))));

            if (RongIM.getInstance() != null &&
                    RongIM.getInstance().getRongIMClient() != null) {

                RongIMClient instance = RongIM.getInstance().getRongIMClient();
                // Sent as a PRIVATE message to the target stored in onClick; both send callbacks
                // ignore the outcome.
                instance.sendMessage(Conversation.ConversationType.PRIVATE,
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

}
