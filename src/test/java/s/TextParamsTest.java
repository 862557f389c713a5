/*
 * Checks that two Params built from one TextPaint with no options are equal and share a hash code.
 * It also checks that setting break strategy 0 on a third makes it unequal; Robolectric supplies
 * TextPaint on the JVM.
 */
package s;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.text.TextPaint;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TextParamsTest {

    @Test
    public void paramsFromOnePaintAreEqualUntilBreakStrategyDiffers() {
        TextPaint paint = new TextPaint();
        PrecomputedTextCompat.Params first = new PrecomputedTextCompat.Params.Builder(paint).build();
        PrecomputedTextCompat.Params second = new PrecomputedTextCompat.Params.Builder(paint).build();
        assertEquals(first, second);
        assertEquals(first.hashCode(), second.hashCode());
        // The builder's own break strategy evidently differs from 0, so setting 0 alone is enough
        // to break equality.
        assertNotEquals(first, new PrecomputedTextCompat.Params.Builder(paint).setBreakStrategy(0).build());
    }
}
