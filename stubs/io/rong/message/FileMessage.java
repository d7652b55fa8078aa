// Stand-in for RongCloud's FileMessage: a file (name, size and Uri), encoded as JSON with the sender's "user".
package io.rong.message;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.List;

/**
 * obtain fills the fields, and encode writes them as JSON, with a null name or Uri as "". The byte
 * constructor reads them back and turns "" into a null Uri; CREATOR uses it too, since
 * writeToParcel stores the encode() output. Unparsable bytes leave the defaults.
 */
@MessageTag(value = "RC:FileMsg", flag = MessageTag.ISCOUNTED)
public class FileMessage extends MessageContent {
    private String name;
    private long size;
    private Uri fileUrl;

    protected FileMessage() {
    }

    public FileMessage(byte[] data) {
        try {
            JSONObject json = new JSONObject(new String(data, StandardCharsets.UTF_8));
            name = json.optString("name");
            size = json.optLong("size");
            fileUrl = json.optString("fileUrl").isEmpty() ? null : Uri.parse(json.optString("fileUrl"));
            setUserInfo(parseJsonToUserInfo(json.optJSONObject("user")));
        } catch (JSONException e) {
            // an unreadable body leaves the fields empty
        }
    }

    public static FileMessage obtain(String name, long size, Uri fileUrl) {
        FileMessage message = new FileMessage();
        message.name = name;
        message.size = size;
        message.fileUrl = fileUrl;
        return message;
    }

    public String getName() {
        return name;
    }

    public long getSize() {
        return size;
    }

    public Uri getFileUrl() {
        return fileUrl;
    }

    @Override
    public List<String> getSearchableWord() {
        return name == null ? null : Collections.singletonList(name);
    }

    @Override
    public byte[] encode() {
        JSONObject json = new JSONObject();
        try {
            json.put("name", name == null ? "" : name);
            json.put("size", size);
            json.put("fileUrl", fileUrl == null ? "" : fileUrl.toString());
            if (getJSONUserInfo() != null) {
                json.put("user", getJSONUserInfo());
            }
        } catch (JSONException e) {
            // put() only fails for non-finite numbers
        }
        return json.toString().getBytes(StandardCharsets.UTF_8);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByteArray(encode());
    }

    public static final Parcelable.Creator<FileMessage> CREATOR = new Parcelable.Creator<FileMessage>() {
        @Override
        public FileMessage createFromParcel(Parcel source) {
            return new FileMessage(source.createByteArray());
        }

        @Override
        public FileMessage[] newArray(int size) {
            return new FileMessage[size];
        }
    };
}
