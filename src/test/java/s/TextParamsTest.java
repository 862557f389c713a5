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
        n_2.a_2 first = new n_2.a_2.a_3(paint).a();
        n_2.a_2 second = new n_2.a_2.a_3(paint).a();
        assertEquals(first, second);
        assertEquals(first.hashCode(), second.hashCode());
        assertNotEquals(first, new n_2.a_2.a_3(paint).b(0).a());
    }
}
