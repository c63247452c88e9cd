/*
 * Loads an image from a URL or path into an ImageView through Glide, applying a circle crop.
 */
package net.miderex.xc.protogenesis.live.watch.utils;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

public class GlideUtils {
    /** 加载圆形图片 */
    public static void LoadCircleImage(Context context, String url, ImageView imageView) {
        Glide.with(context).load(url).apply(RequestOptions.circleCropTransform()).into(imageView);
    }
}
