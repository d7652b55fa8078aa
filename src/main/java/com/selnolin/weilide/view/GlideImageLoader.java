/*
 * Banner image loader that loads any Glide-supported path into the view with center crop, high
 * priority, no disk caching and a GlideRoundTransform of 5.
 */
package com.selnolin.weilide.view;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.youth.banner.loader.ImageLoader;

public class GlideImageLoader extends ImageLoader {
    @Override
    public void displayImage(Context context, Object path, ImageView imageView) {

        RequestOptions options=new RequestOptions().centerCrop()
                .priority(Priority.HIGH)
                .diskCacheStrategy(DiskCacheStrategy.NONE);
        options = options.transform(new GlideRoundTransform( 5));

        // The request is bound to context, so Glide ties its lifecycle to that context.
        Glide.with(context).load(path).apply(options).into(imageView);
    }
}
