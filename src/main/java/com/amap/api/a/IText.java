/*
 * Declares the operations on a text label that draw renders onto a Canvas: its string, position,
 * font size and colour, background colour, typeface, rotation, alignment, z-index, visibility, an
 * add index and an attached Object.
 */
package com.amap.api.a;

import android.graphics.Canvas;
import android.graphics.Typeface;

import com.amap.api.maps2d.model.LatLng;

/**
 * Does not extend IOverlay, and no method here declares RemoteException, so callers need no
 * handler for it.
 */
public interface IText {
    int getAddIndex();

    int getFontSize();

    int getBackgroundColor();

    int getFonrColor();

    int getAlignX();

    LatLng getPosition();

    float getRotate();

    String getText();

    Typeface getTypeface();

    float getZIndex();

    boolean isVisible();

    void remove();

    /**
     * setAlign takes two ints in one call, while getAlignX and getAlignY read alignment back one
     * value at a time.
     */
    void setAlign(int first, int second);

    void setBackgroundColor(int color);

    void setAddIndex(int value);

    void setFontSize(int value);

    void setPosition(LatLng latLng);

    void setRotate(float rotate);

    void setText(String text);

    void setTypeface(Typeface typeface);

    void setVisible(boolean visible);

    void setZIndex(float value);

    Object getObject();

    void setObject(Object object);

    void draw(Canvas canvas);

    void setFontColor(int value);

    int getAlignY();
}
