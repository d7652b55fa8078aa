/*
 * Message content for a red packet, holding the packet id, type, remark and list summary as UTF-8
 * JSON. The JSON keys keep the Bribery_ prefixed names, which the getters mirror while the fields
 * use camel case. obtain builds one for sending, and the byte-array constructor and CREATOR decode
 * it.
 */
package com.selnolin.weilide.rongextension.messageandprovider;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;

/**
 * 红包消息：红包 id、红包类型（"个人红包"/"定额红包"/"随机红包"）、留言和会话列表里的摘要。
 * 编码为 JSON：{"Bribery_ID", "Bribery_Name", "Bribery_Message", "summary", "user"}。
 */
@MessageTag(value = "BJ:RedPacketMsg", flag = MessageTag.ISCOUNTED)
public class BjRedPacketMessage extends MessageContent {

    private String briberyId;
    private String briberyName;
    private String briberyMessage;
    private String summary;

    private BjRedPacketMessage() {
    }

    public BjRedPacketMessage(byte[] data) {
        try {
            // Invalid JSON is printed and leaves all four fields null.
            JSONObject json = new JSONObject(new String(data, StandardCharsets.UTF_8));
            // Missing keys decode as empty strings, so the provider's empty checks cover both
            // absent and blank values.
            briberyId = json.optString("Bribery_ID");
            briberyName = json.optString("Bribery_Name");
            briberyMessage = json.optString("Bribery_Message");
            summary = json.optString("summary");
            setUserInfo(parseJsonToUserInfo(json.optJSONObject("user")));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * @param id      红包 id（服务器返回）
     * @param type    红包类型，如 "个人红包"
     * @param remark  留言
     * @param summary 会话列表摘要，如 "[个人红包] 恭喜发财"
     */
    public static BjRedPacketMessage obtain(String id, String type, String remark, String summary) {
        // No user info is attached here; encode writes the user key only when it is set.
        BjRedPacketMessage message = new BjRedPacketMessage();
        message.briberyId = id;
        message.briberyName = type;
        message.briberyMessage = remark;
        message.summary = summary;
        return message;
    }

    public String getBribery_ID() {
        return briberyId;
    }

    public String getBribery_Name() {
        return briberyName;
    }

    public String getBribery_Message() {
        return briberyMessage;
    }

    public String getSummary() {
        return summary;
    }

    @Override
    public byte[] encode() {
        JSONObject json = new JSONObject();
        try {
            // TextUtils.isEmpty treats null and empty alike, so both encode as an empty string.
            json.put("Bribery_ID", TextUtils.isEmpty(briberyId) ? "" : briberyId);
            json.put("Bribery_Name", TextUtils.isEmpty(briberyName) ? "" : briberyName);
            json.put("Bribery_Message", TextUtils.isEmpty(briberyMessage) ? "" : briberyMessage);
            json.put("summary", TextUtils.isEmpty(summary) ? "" : summary);
            if (getJSONUserInfo() != null) {
                json.put("user", getJSONUserInfo());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // UTF-8 keeps Chinese remarks intact across encode and decode.
        return json.toString().getBytes(StandardCharsets.UTF_8);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The parcel carries the encoded JSON, so parcel and wire share one format.
        dest.writeByteArray(encode());
    }

    public static final Parcelable.Creator<BjRedPacketMessage> CREATOR = new Parcelable.Creator<BjRedPacketMessage>() {
        @Override
        public BjRedPacketMessage createFromParcel(Parcel source) {
            // Rebuilt through the byte constructor, so fields that were null arrive as empty
            // strings.
            return new BjRedPacketMessage(source.createByteArray());
        }

        @Override
        public BjRedPacketMessage[] newArray(int size) {
            return new BjRedPacketMessage[size];
        }
    };
}
