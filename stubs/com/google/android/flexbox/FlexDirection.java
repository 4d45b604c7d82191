/*
 * Stand-in for the flexbox library's FlexDirection (flexbox for the Support Library is not served
 * on Maven Central). Only the value the app uses.
 */
package com.google.android.flexbox;

/**
 * A plain interface, not the library's IntDef annotation type.
 */
public interface FlexDirection {
    int ROW = 0;
}
