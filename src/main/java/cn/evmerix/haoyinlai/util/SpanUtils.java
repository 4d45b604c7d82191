/*
 * Builds SpannableStrings that color or resize text, over a whole string, a given range, or the
 * parts of a comment line. Each call creates a new string and sets spans on it; no state is shared
 * between calls.
 */
package cn.evmerix.haoyinlai.util;

import android.support.annotation.ColorInt;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;

public class SpanUtils {

    public static SpannableString  foregroundColor(String string, @ColorInt int color) {
        SpannableString spannableString = new SpannableString(string);
        // The inclusive flags mean text later inserted at either edge also takes the color. This
        // matters only when the result is placed in editable text.
        spannableString.setSpan(new ForegroundColorSpan(color), 0, spannableString.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        return spannableString;
    }

    /**
     * start and end are character offsets, with start not after end and both within the string;
     * otherwise setSpan throws.
     */
    public static SpannableString foregroundColorRange(String string, @ColorInt int color, int start, int end) {
        SpannableString spannableString = new SpannableString(string);
        spannableString.setSpan(new ForegroundColorSpan(color), start, end, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        return spannableString;
    }

    public static SpannableString absoluteSizeRange(String string, int size, int start, int end) {
        SpannableString spannableString = new SpannableString(string);
        // The single-argument AbsoluteSizeSpan reads size in pixels. The exclusive flags keep text
        // inserted at the edges at its normal size.
        spannableString.setSpan(new AbsoluteSizeSpan(size), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannableString;
    }

    public static SpannableString commentReplySpan(String name, String replyName, @ColorInt int nameColor, @ColorInt int replyColor, String content) {
        if (replyName != null) {
            // The colors alternate: name and replyName use nameColor, while the reply word with
            // its spaces and the colon plus content use replyColor. With name "Al" and replyName
            // "Bo", offsets 0-2 and 6-8 get nameColor and 2-6 and 8-end get replyColor, since the
            // reply word with spaces is four characters.
            String string = name + " 回复 " + replyName + "：" + content;
            SpannableString spannableString = new SpannableString(string);
            ForegroundColorSpan nameSpan = new ForegroundColorSpan(nameColor);
            ForegroundColorSpan replySpan = new ForegroundColorSpan(replyColor);
            spannableString.setSpan(nameSpan, 0, name.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            spannableString.setSpan(replySpan, name.length(), name.length() + " 回复 ".length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            spannableString.setSpan(new ForegroundColorSpan(nameColor), name.length() + " 回复 ".length(), name.length() + " 回复 ".length() + replyName.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            spannableString.setSpan(new ForegroundColorSpan(replyColor), name.length() + " 回复 ".length() + replyName.length(), string.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            return spannableString;
        } else {
            // Without a reply target, the colon belongs to the name span. Name "Al" colors 0-3
            // with nameColor and the rest with replyColor.
            String string = name + "：" + content;
            SpannableString spannableString = new SpannableString(string);
            ForegroundColorSpan nameSpan = new ForegroundColorSpan(nameColor);
            ForegroundColorSpan replySpan = new ForegroundColorSpan(replyColor);
            spannableString.setSpan(nameSpan, 0, name.length() + "：".length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            spannableString.setSpan(replySpan, name.length() + "：".length(), string.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            return spannableString;
        }

    }

    public static SpannableString commentSpan(String name, @ColorInt int nameColor, @ColorInt int replyColor, String content) {
        // The leading reply word takes replyColor, the name plus colon takes nameColor, and the
        // content takes replyColor. With name "Al" the ranges are 0-2, 2-5 and 5-end; the spans do
        // not overlap, so the order they are set in does not matter.
        String string = "回复" + name + "：" + content;
        SpannableString spannableString = new SpannableString(string);
        ForegroundColorSpan nameSpan = new ForegroundColorSpan(nameColor);
        ForegroundColorSpan replySpan = new ForegroundColorSpan(replyColor);
        spannableString.setSpan(nameSpan, "回复".length(), "回复".length() + name.length() + "：".length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        spannableString.setSpan(replySpan, 0, "回复".length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        spannableString.setSpan(new ForegroundColorSpan(replyColor), "回复".length() + name.length() + "：".length(), string.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        return spannableString;
    }


}
