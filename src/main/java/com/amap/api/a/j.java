package com.amap.api.a;

import android.graphics.Canvas;
import android.graphics.Typeface;

import com.amap.api.maps2d.model.LatLng;

/**
 * Does not extend f_2, and no method here declares RemoteException, so callers need no handler for
 * it.
 */
public interface j {
    int oq();

    int or();

    int getBackgroundColor();

    int os();

    int ou();

    LatLng nW();

    float ot();

    String getText();

    Typeface getTypeface();

    float oa();

    boolean isVisible();

    void remove();

    void D(int first, int second);

    void setBackgroundColor(int color);

    void di(int value);

    void dj(int value);

    void c(LatLng latLng);

    void setRotate(float rotate);

    void setText(String text);

    void setTypeface(Typeface typeface);

    void setVisible(boolean visible);

    void w(float value);

    Object getObject();

    void setObject(Object object);

    void draw(Canvas canvas);

    void dk(int value);

    int ov();
}
