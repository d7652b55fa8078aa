/*
 * Thin wrappers over android.util.Log, plus a helper that pretty-prints JSON with four-space
 * indentation and logs it line by line.
 */
package com.selnolin.weilide.nohttp;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 网络请求的日志（android.util.Log 之上，另可格式化 JSON）
 */
public class Log {

    public static void e(String tag, String msg) {
        // String.valueOf turns a null msg into the text null.
        android.util.Log.e(tag, String.valueOf(msg));
    }

    public static void i(String tag, String msg) {
        android.util.Log.i(tag, String.valueOf(msg));
    }

    /**
     * 以缩进格式输出 JSON
     *
     * @param withBorder 是否在前后加分隔线
     */
    public static void iJsonFormat(String tag, String json, boolean withBorder) {
        String text;
        try {
            // A null json is treated as empty, which logs one blank line.
            String trimmed = json == null ? "" : json.trim();
            if (trimmed.startsWith("{")) {
                text = new JSONObject(trimmed).toString(4);
            } else if (trimmed.startsWith("[")) {
                text = new JSONArray(trimmed).toString(4);
            } else {
                text = trimmed;
            }
        } catch (JSONException e) {
            // Malformed JSON is logged exactly as given, untrimmed.
            text = json;
        }
        String line = "════════════════════════════════════════";
        if (withBorder) {
            android.util.Log.i(tag, line);
        }
        // Each line is a separate log call so every line keeps the tag; {"a":1}, for example,
        // prints as three lines: {, the indented "a": 1, then }.
        for (String s : String.valueOf(text).split("\n")) {
            android.util.Log.i(tag, s);
        }
        if (withBorder) {
            android.util.Log.i(tag, line);
        }
    }
}
