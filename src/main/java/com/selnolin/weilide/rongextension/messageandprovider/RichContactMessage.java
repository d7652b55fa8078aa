/*
 * Defines a chat message that carries a shared need card: its id, title, content, image URL,
 * sharer id and name, an extra string, and optionally the sender's user info. The library calls
 * encode to turn it into UTF-8 JSON bytes and rebuilds it through the byte-array constructor. The
 * parcel path reuses the same encoding, so a parcelled copy and a sent copy hold identical data.
 * Null fields are written as empty strings, so after a round trip they read back as "" rather than
 * null.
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
 * 分享的需求卡片：需求 id、标题、内容、图片，以及分享人。
 * 编码为 JSON：{"id", "title", "content", "imgUrl", "sendUserId", "sendUserName", "extra", "user"}。
 */
@MessageTag(value = "BJ:RichContactMsg", flag = MessageTag.ISCOUNTED)
public class RichContactMessage extends MessageContent {

    private String id;
    private String title;
    private String content;
    private String imgUrl;
    private String sendUserId;
    private String sendUserName;
    private String extra;

    /**
     * Used only by obtain, so all fields start null and are filled there; user info is left unset.
     */
    private RichContactMessage() {
    }

    public RichContactMessage(byte[] data) {
        try {
            // If the bytes are not valid JSON, the exception is caught below, every field stays
            // null, and no user info is set.
            JSONObject json = new JSONObject(new String(data, StandardCharsets.UTF_8));
            // optString yields "" for a missing key, so a field absent from the JSON never becomes
            // null.
            id = json.optString("id");
            title = json.optString("title");
            content = json.optString("content");
            imgUrl = json.optString("imgUrl");
            sendUserId = json.optString("sendUserId");
            sendUserName = json.optString("sendUserName");
            extra = json.optString("extra");
            setUserInfo(parseJsonToUserInfo(json.optJSONObject("user")));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds an outgoing card; any argument may be null, because encode replaces null with "".
     */
    public static RichContactMessage obtain(String id, String title, String content, String imgUrl,
                                            String sendUserId, String sendUserName, String extra) {
        RichContactMessage message = new RichContactMessage();
        message.id = id;
        message.title = title;
        message.content = content;
        message.imgUrl = imgUrl;
        message.sendUserId = sendUserId;
        message.sendUserName = sendUserName;
        message.extra = extra;
        return message;
    }

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public String getSendUserId() {
        return sendUserId;
    }

    public String getSendUserName() {
        return sendUserName;
    }

    public String getExtra() {
        return extra;
    }

    /**
     * Keeps encode from putting null values into the JSON; for example a null imgUrl is sent as
     * "imgUrl":"".
     */
    private static String orEmpty(String s) {
        return s == null ? "" : s;
    }

    @Override
    public byte[] encode() {
        JSONObject json = new JSONObject();
        try {
            json.put("id", orEmpty(id));
            json.put("title", orEmpty(title));
            json.put("content", orEmpty(content));
            json.put("imgUrl", orEmpty(imgUrl));
            json.put("sendUserId", orEmpty(sendUserId));
            json.put("sendUserName", orEmpty(sendUserName));
            json.put("extra", orEmpty(extra));
            // The "user" key is written only when user info was attached, so a receiver can get a
            // card with no sender info.
            if (getJSONUserInfo() != null) {
                json.put("user", getJSONUserInfo());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The payload is JSON text in UTF-8, matching the charset the byte-array constructor
        // decodes with.
        return json.toString().getBytes(StandardCharsets.UTF_8);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The parcel holds only the encoded bytes; CREATOR reads them back through the byte-array
        // constructor.
        dest.writeByteArray(encode());
    }

    public static final Parcelable.Creator<RichContactMessage> CREATOR = new Parcelable.Creator<RichContactMessage>() {
        @Override
        public RichContactMessage createFromParcel(Parcel source) {
            return new RichContactMessage(source.createByteArray());
        }

        @Override
        public RichContactMessage[] newArray(int size) {
            return new RichContactMessage[size];
        }
    };
}
