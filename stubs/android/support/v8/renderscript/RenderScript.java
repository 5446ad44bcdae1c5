// Stand-in for the support library's RenderScript class RenderScript, blurring in Java because no native RenderScript runs here.
package android.support.v8.renderscript;

import android.content.Context;

public class RenderScript {

  public static RenderScript create(Context context) {
    // Ignores context and starts no native runtime, unlike the real create.
    return new RenderScript();
  }

  private boolean destroyed;

  /** Ends the context: nothing can be made on it afterwards. */
  public void destroy() {
    destroyed = true;
  }

  void validate() {
    if (destroyed) {
      throw new IllegalStateException("RenderScript context destroyed");
    }
  }
}
