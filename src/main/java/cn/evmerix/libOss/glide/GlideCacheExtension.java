/*
 * Glide extension whose @GlideOption adds an applyCacheStrategy option to the generated request
 * API. The option sets DiskCacheStrategy.ALL, so both source data and decoded resources are kept
 * in the disk cache.
 */
package cn.evmerix.libOss.glide;

import android.annotation.SuppressLint;

import com.bumptech.glide.annotation.GlideExtension;
import com.bumptech.glide.annotation.GlideOption;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;

@GlideExtension
public class GlideCacheExtension
{

    private GlideCacheExtension()
    {
    }


    @SuppressLint("CheckResult")
    @GlideOption
    public static void applyCacheStrategy(RequestOptions options)
    {
        // The options object is changed in place; the returned value is not needed, which is why
        // the CheckResult lint is suppressed.
        options.diskCacheStrategy(DiskCacheStrategy.ALL);
    }

}
