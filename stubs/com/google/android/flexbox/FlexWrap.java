/*
 * Stand-in for the flexbox library's FlexWrap (not served for the Support Library). Only the value
 * the app uses.
 */
package com.google.android.flexbox;

/**
 * A plain interface, not the library's IntDef annotation type.
 */
public interface FlexWrap {
    int WRAP = 1;
}
