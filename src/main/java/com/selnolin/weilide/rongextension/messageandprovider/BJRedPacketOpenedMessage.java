/*
 * Message content announcing that a red packet was claimed, carried as UTF-8 JSON. obtain builds
 * one for sending, and encode writes every field, with nulls turned into empty strings, plus any
 * attached user info. The byte-array constructor reads that JSON back, and writeToParcel and
 * CREATOR reuse the same encoding, so parcelling round-trips through JSON.
 */
package com.selnolin.weilide.rongextension.messageandprovider;

import android.os.Parcel;
import android.os.Parcelable;

import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;

/**
 * 红包被领取的提示消息（只发给红包的发送者）。不计入未读数。
 * 编码为 JSON：{"sendUserId", "sendUserName", "openUserId", "packetId", "isGetDone", "openUserName", "targetId"}。
 */
@MessageTag(value = "BJ:RedPacketOpenedMsg", flag = MessageTag.ISPERSISTED)
public class BJRedPacketOpenedMessage extends MessageContent {

    private String sendUserId;
    private String sendUserName;
    private String openUserId;
    private String packetId;
    /**
     * isGetDone is a string flag; the provider treats only "1" as fully claimed.
     */
    private String isGetDone;
    private String openUserName;
    private String targetId;

    /**
     * Private so that new instances come only from obtain or from decoding.
     */
    private BJRedPacketOpenedMessage() {
    }

    public BJRedPacketOpenedMessage(byte[] data) {
        try {
            // Invalid JSON raises JSONException, which is printed and leaves every field null.
            JSONObject json = new JSONObject(new String(data, StandardCharsets.UTF_8));
            // optString returns an empty string for a missing key, so successfully decoded fields
            // are never null.
            sendUserId = json.optString("sendUserId");
            sendUserName = json.optString("sendUserName");
            openUserId = json.optString("openUserId");
            packetId = json.optString("packetId");
            isGetDone = json.optString("isGetDone");
            openUserName = json.optString("openUserName");
            targetId = json.optString("targetId");
            // User info is read from the optional user object that encode adds.
            setUserInfo(parseJsonToUserInfo(json.optJSONObject("user")));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * @param sendUserId   红包发送者 id
     * @param sendUserName 红包发送者昵称
     * @param openUserId   领取者 id
     * @param packetId     红包 id
     * @param isGetDone    "1" 表示红包已被领完
     * @param openUserName 领取者昵称
     * @param targetId     红包所在会话的 id
     */
    public static BJRedPacketOpenedMessage obtain(String sendUserId, String sendUserName, String openUserId,
                                                  String packetId, String isGetDone, String openUserName,
                                                  String targetId) {
        // obtain sets no user info, so encode omits the user key unless setUserInfo is called
        // before sending.
        BJRedPacketOpenedMessage message = new BJRedPacketOpenedMessage();
        message.sendUserId = sendUserId;
        message.sendUserName = sendUserName;
        message.openUserId = openUserId;
        message.packetId = packetId;
        message.isGetDone = isGetDone;
        message.openUserName = openUserName;
        message.targetId = targetId;
        return message;
    }

    public String getSendUserId() {
        return sendUserId;
    }

    public String getSendUserName() {
        return sendUserName;
    }

    public String getOpenUserId() {
        return openUserId;
    }

    public String getPacketId() {
        return packetId;
    }

    public String getIsGetDone() {
        return isGetDone;
    }

    public String getOpenUserName() {
        return openUserName;
    }

    public String getTargetId() {
        return targetId;
    }

    private static String orEmpty(String s) {
        return s == null ? "" : s;
    }

    @Override
    public byte[] encode() {
        JSONObject json = new JSONObject();
        try {
            // orEmpty makes a null field encode as an empty string; after decoding it comes back
            // empty, not null.
            json.put("sendUserId", orEmpty(sendUserId));
            json.put("sendUserName", orEmpty(sendUserName));
            json.put("openUserId", orEmpty(openUserId));
            json.put("packetId", orEmpty(packetId));
            json.put("isGetDone", orEmpty(isGetDone));
            json.put("openUserName", orEmpty(openUserName));
            json.put("targetId", orEmpty(targetId));
            if (getJSONUserInfo() != null) {
                json.put("user", getJSONUserInfo());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The same bytes serve both the wire and the parcel, so a change to encode affects both.
        return json.toString().getBytes(StandardCharsets.UTF_8);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Parcelling stores the encoded JSON, so decoding must stay compatible with encode.
        dest.writeByteArray(encode());
    }

    public static final Parcelable.Creator<BJRedPacketOpenedMessage> CREATOR = new Parcelable.Creator<BJRedPacketOpenedMessage>() {
        @Override
        public BJRedPacketOpenedMessage createFromParcel(Parcel source) {
            // createFromParcel decodes through the byte constructor, so a parcelled message comes
            // back with its null fields turned empty.
            return new BJRedPacketOpenedMessage(source.createByteArray());
        }

        @Override
        public BJRedPacketOpenedMessage[] newArray(int size) {
            return new BJRedPacketOpenedMessage[size];
        }
    };
}
