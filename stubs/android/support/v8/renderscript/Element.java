// Stand-in for the support library's RenderScript class Element, blurring in Java because no native RenderScript runs here.
package android.support.v8.renderscript;

public class Element {

  /** The 8-bit RGBA element. */
  public static Element U8_4(RenderScript rs) {
    // Ignores rs, which the real method builds its element on.
    return new Element();
  }
}
