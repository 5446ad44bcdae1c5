/*
 * Passes a 100×100 image, black on the left half and white on the right, through
 * BlurTransformation. The result must be a new 40×40 bitmap that is an intermediate grey at the
 * middle but still pure black and pure white near the sides. So the blur mixes colours only close
 * to the edge.
 */
package luk.mal.covergrabber.detail_album;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BlurTransformationTest {

  @Test
  public void blursScaledCopyAcrossEdge() {
    Bitmap source = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
    source.eraseColor(Color.BLACK);
    for (int y = 0; y < 100; y++) {
      // Columns 50 to 99 turn white, putting the edge at 50 of 100, which becomes 20 of 40 in the
      // scaled result.
      for (int x = 50; x < 100; x++) {
        source.setPixel(x, y, Color.WHITE);
      }
    }

    Bitmap result = new BlurTransformation(RuntimeEnvironment.getApplication()).transform(source);

    assertNotSame(source, result);
    assertEquals(40, result.getWidth());
    assertEquals(40, result.getHeight());
    int edge = Color.red(result.getPixel(20, 20));
    // A red value strictly between 50 and 205 means the edge pixel is a mix, neither near black
    // (0) nor near white (255).
    assertTrue("edge grey " + edge, edge > 50 && edge < 205);
    // Pixels 18 and 17 columns from the edge at 20 must stay unmixed, so the blur reaches less far
    // than that at this size.
    assertEquals(Color.BLACK, result.getPixel(2, 20));
    assertEquals(Color.WHITE, result.getPixel(37, 20));
  }
}
