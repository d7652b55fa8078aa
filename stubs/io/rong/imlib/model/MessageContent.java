// Stand-in for RongCloud IMLib's MessageContent: the body of a message. Each type encodes itself
// to JSON bytes (encode()) and has a (byte[]) constructor that reads them back; the in-memory
// store keeps the bytes and rebuilds the content for the reader, as the real cloud would.
package io.rong.imlib.model;

import android.net.Uri;
import android.os.Parcelable;
import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

public abstract class MessageContent implements Parcelable {

    // transient: kept out of Gson's reflection (MainActivity runs Gson over message contents).
    private transient UserInfo userInfo;

    protected MessageContent() {
    }

    protected MessageContent(byte[] data) {
    }

    public UserInfo getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(UserInfo info) {
        this.userInfo = info;
    }

    public abstract byte[] encode();

    /**
     * The sender's user info as {"id", "name", "portrait"}, or null when none is set.
     */
    public JSONObject getJSONUserInfo() {
        if (userInfo == null || userInfo.getUserId() == null) {
            return null;
        }
        JSONObject json = new JSONObject();
        try {
            json.put("id", userInfo.getUserId());
            json.put("name", userInfo.getName() == null ? "" : userInfo.getName());
            json.put("portrait", userInfo.getPortraitUri() == null ? "" : userInfo.getPortraitUri().toString());
        } catch (JSONException e) {
            return null;
        }
        return json;
    }

    /**
     * Reads what getJSONUserInfo wrote; null for a missing object or id.
     */
    public UserInfo parseJsonToUserInfo(JSONObject json) {
        if (json == null) {
            return null;
        }
        String id = json.optString("id");
        if (TextUtils.isEmpty(id)) {
            return null;
        }
        String portrait = json.optString("portrait");
        return new UserInfo(id, json.optString("name"), TextUtils.isEmpty(portrait) ? null : Uri.parse(portrait));
    }

    /**
     * Words that message search matches against; null for a type that is not searchable.
     */
    public List<String> getSearchableWord() {
        return null;
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
