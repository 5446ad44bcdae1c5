// Stand-in for the support library's RenderScript class Element, blurring in Java because no native RenderScript runs here.
package android.support.v8.renderscript;

public class c {

  /** The 8-bit RGBA element. */
  public static c g(RenderScript rs) {
    return new c();
  }
}
