// Stand-in for RongCloud IMKit's AsyncImageView: an ImageView that shows a default picture and
// loads a portrait/image URL into itself with Glide.
package io.rong.imkit.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

public class AsyncImageView extends ImageView {

    public AsyncImageView(Context context) {
        super(context);
    }

    public AsyncImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AsyncImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Shows defaultResId (0 = none) and, for a non-empty url, loads that url over it.
     */
    public void setAvatar(String url, int defaultResId) {
        if (defaultResId != 0) {
            setImageResource(defaultResId);
        }
        if (TextUtils.isEmpty(url)) {
            return;
        }
        RequestOptions options = new RequestOptions();
        if (defaultResId != 0) {
            options = options.placeholder(defaultResId).error(defaultResId);
        }
        try {
            Glide.with(getContext().getApplicationContext()).load(url).apply(options).into(this);
        } catch (RuntimeException e) {
            // no image loader available for this context: keep the default picture
        }
    }
}
