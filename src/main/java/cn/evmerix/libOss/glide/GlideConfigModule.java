/*
 * App-wide Glide module that stops Glide from reading modules declared in the manifest and sets
 * its log level.
 */
package cn.evmerix.libOss.glide;

import android.content.Context;

import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.annotation.GlideModule;
import com.bumptech.glide.module.AppGlideModule;

@GlideModule
public class GlideConfigModule extends AppGlideModule {
    @Override
    public boolean isManifestParsingEnabled() {
        // Returning false makes Glide skip scanning AndroidManifest.xml for older GlideModule
        // entries, so only annotated modules are applied.
        return false;
    }

    @Override
    public void applyOptions(Context context, GlideBuilder builder) {
        super.applyOptions(context, builder);

        // 6 == android.util.Log.ERROR
        builder.setLogLevel(6);
    }

}
