// Stand-in for the support library's RenderScript class Allocation, blurring in Java because no native RenderScript runs here.
package android.support.v8.renderscript;

import android.graphics.Bitmap;

public class Allocation {
  final int w;
  final int h;
  final int[] p;

  private Allocation(Bitmap bitmap) {
    w = bitmap.getWidth();
    h = bitmap.getHeight();
    // Pixels sit in a Java array, not in RenderScript-managed memory.
    p = new int[w * h];
    bitmap.getPixels(p, 0, w, 0, 0, w, h);
  }

  public static Allocation createFromBitmap(RenderScript rs, Bitmap bitmap) {
    rs.validate();
    return new Allocation(bitmap);
  }

  public void copyTo(Bitmap bitmap) {
    bitmap.setPixels(p, 0, w, 0, 0, w, h);
  }
}
