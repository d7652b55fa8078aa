/*
 * Message content for a gift sticker: animated image link, size, list digest, and the sender's and
 * recipient's ids and names, carried as UTF-8 JSON. obtain builds one for sending, encode
 * serializes it with nulls written as empty strings, and the byte-array constructor decodes it.
 * Parcelling goes through the same JSON bytes.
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
 * 礼物（贴图）消息：动图地址和尺寸、会话列表摘要，以及送礼人和收礼人。
 * 编码为 JSON：{"link", "width", "height", "digest", "sendUid", "sendName", "toUid", "toName", "user"}。
 */
@MessageTag(value = "BJ:StickerMsg", flag = MessageTag.ISCOUNTED)
public class BJStickerMessage extends MessageContent {

    /**
     * link is stored as given; nothing here checks that it is a URL.
     */
    private String link;
    /**
     * Width and height are plain ints, with 0 meaning unknown, as obtain documents.
     */
    private int width;
    private int height;
    private String digest;
    private String sendUid;
    private String sendName;
    private String toUid;
    private String toName;

    private BJStickerMessage() {
    }

    public BJStickerMessage(byte[] data) {
        try {
            // Invalid JSON is printed and leaves the strings null and the sizes 0.
            JSONObject json = new JSONObject(new String(data, StandardCharsets.UTF_8));
            link = json.optString("link");
            // optInt yields 0 for a missing or non-numeric size, which matches the unknown value.
            width = json.optInt("width");
            height = json.optInt("height");
            digest = json.optString("digest");
            sendUid = json.optString("sendUid");
            sendName = json.optString("sendName");
            toUid = json.optString("toUid");
            toName = json.optString("toName");
            // User info comes from the optional user object.
            setUserInfo(parseJsonToUserInfo(json.optJSONObject("user")));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * @param link   动图地址
     * @param width  宽（不知道时传 0）
     * @param height 高（不知道时传 0）
     * @param digest 会话列表里显示为 "[digest]"
     */
    public static BJStickerMessage obtain(String link, int width, int height, String digest,
                                          String sendUid, String sendName, String toUid, String toName) {
        // No user info is set here; encode adds the user key only if it is set later.
        BJStickerMessage message = new BJStickerMessage();
        message.link = link;
        message.width = width;
        message.height = height;
        message.digest = digest;
        message.sendUid = sendUid;
        message.sendName = sendName;
        message.toUid = toUid;
        message.toName = toName;
        return message;
    }

    public String getLink() {
        return link;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public String getDigest() {
        return digest;
    }

    public String getSendUid() {
        return sendUid;
    }

    public String getSendName() {
        return sendName;
    }

    public String getToUid() {
        return toUid;
    }

    public String getToName() {
        return toName;
    }

    private static String orEmpty(String s) {
        return s == null ? "" : s;
    }

    @Override
    public byte[] encode() {
        JSONObject json = new JSONObject();
        try {
            json.put("link", orEmpty(link));
            // Sizes are written as numbers, not strings, and are kept even when 0.
            json.put("width", width);
            json.put("height", height);
            json.put("digest", orEmpty(digest));
            json.put("sendUid", orEmpty(sendUid));
            json.put("sendName", orEmpty(sendName));
            json.put("toUid", orEmpty(toUid));
            json.put("toName", orEmpty(toName));
            if (getJSONUserInfo() != null) {
                json.put("user", getJSONUserInfo());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // UTF-8 encoding keeps names in any script intact across the round trip.
        return json.toString().getBytes(StandardCharsets.UTF_8);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The parcel holds the same JSON bytes as the wire form.
        dest.writeByteArray(encode());
    }

    public static final Parcelable.Creator<BJStickerMessage> CREATOR = new Parcelable.Creator<BJStickerMessage>() {
        @Override
        public BJStickerMessage createFromParcel(Parcel source) {
            // Decoding from a parcel runs the byte constructor, so null strings come back empty.
            return new BJStickerMessage(source.createByteArray());
        }

        @Override
        public BJStickerMessage[] newArray(int size) {
            return new BJStickerMessage[size];
        }
    };
}
