/*
 * Draws ColorBoxView with native graphics at xhdpi, where 1 dp is 2 px, into a 10×10 bitmap.
 * Unset, the view paints its centre white. After setColor and setFrameColor, the inside is red and
 * a 2-pixel band on each edge is blue.
 */
package yo.widget.view;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "xhdpi")
public class ColorBoxViewTest {
    @Test
    public void drawsItsColorInAOneDpFrame() {
        ColorBoxView view = new ColorBoxView(RuntimeEnvironment.getApplication(), null);
        // Sizes the view to match the 10×10 bitmap.
        view.layout(0, 0, 10, 10);
        assertEquals(Color.WHITE, draw(view).getPixel(5, 5));

        view.setColor(Color.RED);
        view.setFrameColor(Color.BLUE);
        Bitmap bitmap = draw(view);
        // Pixel (2, 7) lies just inside the frame.
        assertEquals(Color.RED, bitmap.getPixel(2, 7));
        // A 1 dp frame at xhdpi covers pixels 0–1 and 8–9 on each axis.
        for (int edge : new int[] {0, 1, 8, 9}) {
            assertEquals(Color.BLUE, bitmap.getPixel(edge, 5));
            assertEquals(Color.BLUE, bitmap.getPixel(5, edge));
        }
    }

    private static Bitmap draw(ColorBoxView view) {
        // Each draw uses a fresh bitmap, so no earlier pixels remain.
        Bitmap bitmap = Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }
}
