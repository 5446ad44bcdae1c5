// Stand-in for the support library's RenderScript class RenderScript, blurring in Java because no native RenderScript runs here.
package android.support.v8.renderscript;

import android.content.Context;

public class RenderScript {

  public static RenderScript a(Context context) {
    return new RenderScript();
  }
}
