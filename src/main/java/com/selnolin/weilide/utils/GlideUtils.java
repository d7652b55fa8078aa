/*
 * Loads images into ImageViews with Glide. Each public method first asks canLoad, so no request is
 * started for a null view or a finishing or destroyed Activity. The three variants differ only in
 * which placeholder and error drawables they set.
 */
package com.selnolin.weilide.utils;

import android.app.Activity;
import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.selnolin.weilide.R;

/**
 * Glide 图片加载
 */
public class GlideUtils {

    /**
     * 加载图片
     */
    public static void loadImageView(Context context, String url, ImageView imageView) {
        if (!canLoad(context, imageView)) {
            return;
        }
        Glide.with(context).load(url).into(imageView);
    }

    /**
     * 加载头像（占位与出错时显示默认头像）
     */
    public static void loadImageViewUser(Context context, String url, ImageView imageView) {
        if (!canLoad(context, imageView)) {
            return;
        }
        // The logo shows while the image loads and replaces it when the load fails.
        RequestOptions options = new RequestOptions().placeholder(R.mipmap.logo).error(R.mipmap.logo);
        Glide.with(context).load(url).apply(options).into(imageView);
    }

    /**
     * 加载图片，出错时显示 errorResId
     */
    public static void loadImageViewError(Context context, String url, ImageView imageView, int errorResId) {
        if (!canLoad(context, imageView)) {
            return;
        }
        RequestOptions options = new RequestOptions().error(errorResId);
        // Without a placeholder, the view keeps whatever it showed before until the result
        // arrives.
        Glide.with(context).load(url).apply(options).into(imageView);
    }

    /**
     * Glide.with throws for a destroyed Activity, which is why those states are checked here. Any
     * other Context, such as the Application, is accepted as long as it is non-null.
     */
    private static boolean canLoad(Context context, ImageView imageView) {
        if (context == null || imageView == null) {
            return false;
        }
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            return !activity.isFinishing() && !activity.isDestroyed();
        }
        return true;
    }
}
