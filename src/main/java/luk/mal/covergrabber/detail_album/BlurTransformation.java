package luk.mal.covergrabber.detail_album;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v8.renderscript.Allocation;
import android.support.v8.renderscript.Element;
import android.support.v8.renderscript.RenderScript;
import android.support.v8.renderscript.ScriptIntrinsicBlur;

import com.squareup.picasso.Transformation;

/**
 * Bitmap transform that shrinks the source, blurs the smaller copy with RenderScript, and returns
 * the result. Each image gets its own RenderScript context, destroyed once the result is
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

			RenderScript renderScript = RenderScript.create(context);
			ScriptIntrinsicBlur intrinsicBlur = ScriptIntrinsicBlur.create(renderScript, Element.U8_4(renderScript));

			Allocation blurInput = Allocation.createFromBitmap(renderScript, target);
			Allocation blurOutput = Allocation.createFromBitmap(renderScript, blurredBitmap);

			intrinsicBlur.setRadius(5.5f);
			intrinsicBlur.setInput(blurInput);
			intrinsicBlur.forEach(blurOutput);

			blurOutput.copyTo(blurredBitmap);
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
		return "blur()";
	}
}
