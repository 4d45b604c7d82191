/*
 * Static facade that forwards to Glide. It exposes the disk cache directories and the singleton.
 * It also offers the test-only init and tearDown hooks and a set of with overloads. Each with
 * overload returns Glide's request manager cast to GlideRequests, so callers get the generated
 * API, including options such as applyCacheStrategy. The lifecycle that controls a request's
 * start, pause and cancel comes from whichever Context, Activity, Fragment or View is passed in.
 */
package cn.evmerix.libOss.glide;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.VisibleForTesting;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;

import java.io.File;


public final class GlideHelper
{
    private GlideHelper()
    {
    }


    @Nullable
    public static File getPhotoCacheDir(@NonNull Context context)
    {
        // Null when no cache directory can be provided, as the annotation states.
        return Glide.getPhotoCacheDir(context);
    }

    @Nullable
    public static File getPhotoCacheDir(@NonNull Context context, @NonNull String cacheName)
    {
        return Glide.getPhotoCacheDir(context, cacheName);
    }



    @NonNull
    public static Glide getGlide(@NonNull Context context)
    {
        // The first call builds the singleton, applying GlideConfigModule, and later calls return
        // the same instance.
        return Glide.get(context);
    }

    @Deprecated
    @SuppressLint("VisibleForTests")
    @VisibleForTesting
    public static void init(Glide glide)
    {
        // Replaces the singleton directly; marked for tests only and deprecated in favour of the
        // builder form.
        Glide.init(glide);
    }

    @SuppressLint("VisibleForTests")
    @VisibleForTesting
    public static void init(@NonNull Context context, @NonNull GlideBuilder builder)
    {
        Glide.init(context, builder);
    }

    @SuppressLint("VisibleForTests")
    @VisibleForTesting
    public static void tearDown()
    {
        // Clears the singleton, so the next Glide.get builds a new one.
        Glide.tearDown();
    }


    @NonNull
    public static GlideRequests with(@NonNull Context context)
    {
        // The cast relies on Glide creating request managers through the GlideRequests factory
        // generated from the app module; otherwise it throws ClassCastException.
        return (GlideRequests) Glide.with(context);
    }

    @NonNull
    public static GlideRequests with(@NonNull Activity activity)
    {
        return (GlideRequests) Glide.with(activity);
    }

    @NonNull
    public static GlideRequests with(@NonNull FragmentActivity activity)
    {
        return (GlideRequests) Glide.with(activity);
    }

    @NonNull
    public static GlideRequests with(@NonNull Fragment fragment)
    {
        // Ties requests to the support Fragment's lifecycle; the overload below takes the
        // framework Fragment.
        return (GlideRequests) Glide.with(fragment);
    }

    @Deprecated
    @NonNull
    public static GlideRequests with(@NonNull android.app.Fragment fragment)
    {
        return (GlideRequests) Glide.with(fragment);
    }

    @NonNull
    public static GlideRequests with(@NonNull View view)
    {
        // Glide finds the Fragment or Activity that holds the view and ties the requests to that
        // lifecycle.
        return (GlideRequests) Glide.with(view);
    }
}
