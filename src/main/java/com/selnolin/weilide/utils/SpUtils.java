package com.selnolin.weilide.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * SharedPreferences 工具
 */
public class SpUtils {

    private static final String FILE_NAME = "weilide_sp";

    private static SharedPreferences sp(Context context) {
        return context.getApplicationContext().getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    /**
     * 保存数据，按值的类型存放（String、Integer、Boolean、Float、Long，其余存为字符串）
     */
    public static void putData(Context context, String key, Object value) {
        SharedPreferences.Editor editor = sp(context).edit();
        if (value == null) {
            editor.remove(key);
        } else if (value instanceof String) {
            editor.putString(key, (String) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else {
            editor.putString(key, value.toString());
        }
        editor.apply();
    }

    /**
     * 读取数据，结果与默认值同类型（存放的类型不同时按默认值的类型转换）
     */
    public static Object getData(Context context, String key, Object defValue) {
        Object value = sp(context).getAll().get(key);
        if (value == null) {
            return defValue;
        }
        if (defValue == null || defValue.getClass().isInstance(value)) {
            return value;
        }
        try {
            String text = value.toString();
            if (defValue instanceof String) {
                return text;
            } else if (defValue instanceof Integer) {
                return (int) Double.parseDouble(text);
            } else if (defValue instanceof Long) {
                return (long) Double.parseDouble(text);
            } else if (defValue instanceof Float) {
                return Float.parseFloat(text);
            } else if (defValue instanceof Double) {
                return Double.parseDouble(text);
            } else if (defValue instanceof Boolean) {
                return Boolean.parseBoolean(text);
            }
        } catch (NumberFormatException e) {
            return defValue;
        }
        return defValue;
    }

    public static String getString(Context context, String key, String defValue) {
        return (String) getData(context, key, defValue == null ? "" : defValue);
    }

    public static void removeValue(Context context, String key) {
        sp(context).edit().remove(key).apply();
    }

    /**
     * 保存对象（须 Serializable），以 Base64 字符串存放
     */
    public static void putObject(Context context, String key, Object object) {
        if (object == null) {
            removeValue(context, key);
            return;
        }
        try {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            ObjectOutputStream oos = new ObjectOutputStream(bos);
            oos.writeObject(object);
            oos.close();
            sp(context).edit().putString(key, Base64.encodeToString(bos.toByteArray(), Base64.NO_WRAP)).apply();
        } catch (Exception e) {
            LogUtils.e("putObject " + key + ": " + e);
        }
    }

    /**
     * 读取 putObject 保存的对象，没有时为 null
     */
    public static Object getObject(Context context, String key) {
        String text = sp(context).getString(key, null);
        if (text == null || text.isEmpty()) {
            return null;
        }
        try {
            ObjectInputStream ois = new ObjectInputStream(new ByteArrayInputStream(Base64.decode(text, Base64.NO_WRAP)));
            try {
                return ois.readObject();
            } finally {
                ois.close();
            }
        } catch (Exception e) {
            LogUtils.e("getObject " + key + ": " + e);
            return null;
        }
    }
}
