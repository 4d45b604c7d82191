/*
 * Robolectric checks of shared helpers: exact money arithmetic, the colours of comment spans,
 * density scaling to a design width, and a status-bar overlay that must leave the host window
 * untouched.
 */
package cn.evmerix.haoyinlai.util;

import android.app.Activity;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.WindowManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import cn.evmerix.base.util.DensityUtils;
import cn.evmerix.base.util.StatusBarUtils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.fail;

@RunWith(RobolectricTestRunner.class)
public class UtilsTest {

    @Test
    public void moneyMathIsExactAndRejectsANegativeScale() throws Exception {
        // With a delta of 0, 0.1 + 0.2 must be exactly 0.3, which plain double addition
        // (0.30000000000000004) would fail.
        assertEquals(0.3, MoneyMath.add2(0.1, 0.2), 0);
        assertEquals(0.1, MoneyMath.subtract2(0.3, 0.2), 0);
        // The double nearest to 1.005 lies slightly below it, so plain double rounding gives 1.00;
        // the test requires 1.01.
        assertEquals(1.01, MoneyMath.round(1.005, 2), 0);
        assertFalse(MoneyMath.isEqualValue(null, null));
        try {
            // A negative scale must throw the checked IllegalAccessException, and fail() catches a
            // call that returns normally.
            MoneyMath.divideScaled(1, 3, -1);
            fail();
        } catch (IllegalAccessException expected) {
        }
    }

    @Test
    public void replySpansColourEachPart() {
        SpannableString s = SpanUtils.commentReplySpan("Al", "Bo", Color.RED, Color.GRAY, "hi");
        assertEquals("Al 回复 Bo：hi", s.toString());
        // Offsets in "Al 回复 Bo：hi": 0 is the first name, 3 is "回", 6 is the second name and 9 is
        // the content, so the names are red and the rest grey.
        assertEquals(Color.RED, colourAt(s, 0));
        assertEquals(Color.GRAY, colourAt(s, 3));
        assertEquals(Color.RED, colourAt(s, 6));
        assertEquals(Color.GRAY, colourAt(s, 9));

        s = SpanUtils.commentSpan("Al", Color.RED, Color.GRAY, "hi");
        assertEquals(Color.GRAY, colourAt(s, 0));
        assertEquals(Color.RED, colourAt(s, 2));
        assertEquals(Color.GRAY, colourAt(s, 5));
    }

    @Test
    public void customDensityFitsTheDesignWidth() {
        Activity activity = Robolectric.buildActivity(Activity.class).create().get();
        int width = activity.getResources().getDisplayMetrics().widthPixels;
        DensityUtils.setCustomDensity(activity, activity.getApplication(), 414);
        // The density becomes widthPixels / 414, and densityDpi becomes 160 times that, truncated;
        // a 1080-pixel-wide screen gives about 2.609 and 417.
        assertEquals(width / 414f, activity.getResources().getDisplayMetrics().density, 0.0001);
        assertEquals((int) (160 * width / 414f), activity.getResources().getDisplayMetrics().densityDpi);
    }

    @Test
    public void overlayLeavesTheActivityWindowAsItWas() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        WindowManager.LayoutParams own = activity.getWindow().getAttributes();
        int type = own.type, flags = own.flags;
        // Adds a view over the window, and the activity window's own type and flags read before
        // the call must come back unchanged.
        StatusBarUtils.getInstance().addOverlayView(activity.getWindow(), new View(activity), false);
        assertEquals(type, activity.getWindow().getAttributes().type);
        assertEquals(flags, activity.getWindow().getAttributes().flags);
    }

    private static int colourAt(SpannableString s, int index) {
        ForegroundColorSpan[] spans = s.getSpans(index, index + 1, ForegroundColorSpan.class);
        // Returns the colour of the last span getSpans gives for that one character, so a span
        // laid over a wider one decides the result.
        return spans[spans.length - 1].getForegroundColor();
    }
}
