package luk.mal.covergrabber.detail_album;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v8.renderscript.RenderScript;
import android.support.v8.renderscript.a_2;
import android.support.v8.renderscript.c;
import android.support.v8.renderscript.k;

import com.squareup.picasso.Transformation;

/**
 * Bitmap transform that shrinks the source, runs the library calls below on the smaller copy, and
 * returns the result. Each image gets its own RenderScript context, destroyed once the result is
 * copied out.
 */
public class BlurTransformation implements Transformation {

	private Context context;

	public BlurTransformation(Context context) {
		this.context = context;
	}

	@Override
	public Bitmap transform(Bitmap source) {
		try {
			/*
			 * Scale blurred bitmap to save RAM
			 */
			Bitmap target = Bitmap.createScaledBitmap(source, Math.round(source.getWidth()*0.4f), Math.round(source.getHeight()*0.4f), false);
			Bitmap blurredBitmap = Bitmap.createBitmap(target);

			RenderScript renderScript = RenderScript.a(context);
			k intrinsicBlur = k.a(renderScript, c.g(renderScript));

			a_2 blurInput = a_2.b(renderScript, target);
			a_2 blurOutput = a_2.b(renderScript, blurredBitmap);

			intrinsicBlur.a(5.5f);
			intrinsicBlur.b(blurInput);
			intrinsicBlur.c(blurOutput);

			blurOutput.a(blurredBitmap);
			// the context holds native resources and threads until destroyed
			renderScript.destroy();

			if (blurredBitmap != source) {
				source.recycle();
			}

			return blurredBitmap;
		} catch (Exception e) {
			return source;
		}
	}

	@Override
	public String key() {
		return "square()";
	}
}
