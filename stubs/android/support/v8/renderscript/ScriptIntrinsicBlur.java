// Stand-in for the support library's RenderScript class ScriptIntrinsicBlur, blurring in Java because no native RenderScript runs here.
package android.support.v8.renderscript;

public class ScriptIntrinsicBlur {
  private int r;
  private Allocation in;

  public static ScriptIntrinsicBlur create(RenderScript rs, Element e) {
    rs.validate();
    return new ScriptIntrinsicBlur();
  }

  public void setRadius(float radius) {
    // Rounds the radius and accepts any value, whereas the real setRadius rejects radii outside
    // (0, 25] and blurs with a Gaussian.
    r = Math.round(radius);
  }

  public void setInput(Allocation input) {
    in = input;
  }

  /** Separable box blur of the input into the output, per ARGB channel, edges clamped. */
  public void forEach(Allocation output) {
    int[] tmp = new int[in.w * in.h];
    pass(in.p, tmp, in.w, in.h, 1, in.w);
    pass(tmp, output.p, in.h, in.w, in.w, 1);
  }

  // Blurs n lines of len pixels; step is the distance between pixels of a line, lineStep between lines.
  private void pass(int[] src, int[] dst, int len, int n, int step, int lineStep) {
    for (int l = 0; l < n; l++) {
      for (int i = 0; i < len; i++) {
        int[] sum = new int[4];
        for (int j = i - r; j <= i + r; j++) {
          int px = src[l * lineStep + Math.max(0, Math.min(len - 1, j)) * step];
          for (int s = 0; s < 4; s++) {
            sum[s] += (px >>> (8 * s)) & 0xff;
          }
        }
        int out = 0;
        for (int s = 0; s < 4; s++) {
          out |= Math.round(sum[s] / (2f * r + 1)) << (8 * s);
        }
        dst[l * lineStep + i * step] = out;
      }
    }
  }
}
