/*
 * Stores string lists as JSON array text in a private SharedPreferences file, one key per list,
 * and reads them back in the same order.
 */
package com.selnolin.weilide.utils;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.ArrayList;
import java.util.List;

/**
 * 以 JSON 数组保存字符串列表（如搜索历史）
 */
public class PreferencesUtils {

    private static final String FILE_NAME = "weilide_list";

    private static SharedPreferences sp(Context context) {
        return context.getApplicationContext().getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    /**
     * A null list is saved as "[]" and reads back as an empty list. apply() writes to disk
     * asynchronously, but a getList call made afterwards in the same process already sees the new
     * value.
     */
    public static void putList(Context context, String key, List<String> list) {
        JSONArray array = new JSONArray();
        if (list != null) {
            for (String s : list) {
                array.put(s);
            }
        }
        sp(context).edit().putString(key, array.toString()).apply();
    }

    public static List<String> getList(Context context, String key) {
        List<String> list = new ArrayList<>();
        String text = sp(context).getString(key, null);
        // A missing key gives a new, empty list and never null.
        if (text == null) {
            return list;
        }
        try {
            JSONArray array = new JSONArray(text);
            for (int i = 0; i < array.length(); i++) {
                list.add(array.getString(i));
            }
        } catch (JSONException e) {
            // Text that cannot be parsed is only logged. Any items read before the error stay in
            // the returned list.
            LogUtils.e("getList " + key + ": " + e);
        }
        return list;
    }
}
