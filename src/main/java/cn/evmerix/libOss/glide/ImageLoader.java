/*
 * Static-only wrapper over GlideHelper with a private constructor. One chained request passes the
 * same drawable as both placeholder and error image and ends in into(view).
 */
package cn.evmerix.libOss.glide;

import android.content.Context;
import android.support.annotation.DrawableRes;
import android.widget.ImageView;

/**
 * Loads a picture from its URL into a view, showing the given image until it arrives and when
 * it fails.
 */
public final class ImageLoader {
    private ImageLoader() {
    }

    public static void load(Context context, String url, ImageView view, @DrawableRes int placeholder) {
        GlideHelper.with(context).load(url).placeholder(placeholder).error(placeholder).into(view);
    }
}
