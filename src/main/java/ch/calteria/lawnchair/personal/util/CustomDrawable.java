/*
 * Builds a themed app icon in layers. First comes a back image filling the canvas, then the
 * original icon scaled about the centre and optionally cut by a mask bitmap, then an upon overlay
 * on top. The constructor loads each layer from a file path, and any layer whose file is missing
 * stays null and is skipped when drawing. getMaskedIcon renders the middle layer into a fresh
 * bitmap on every draw call.
 */
package ch.calteria.lawnchair.personal.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.appsflyer.adx.utils.LogUtils;

import java.io.File;

public class CustomDrawable extends Drawable {
	private Drawable mOriginalIcon;
	private Context context;
	private Drawable mIconBack = null, mIconUpon = null;
	private Bitmap mIconMask = null;
	private float mScale = 1.0f;
	private Boolean mask_out = true;

	/**
	 * mask and back are passed straight to new File, so they must be non-null. upon alone may be
	 * null.
	 */
	public CustomDrawable(Context context,Drawable drawable, String mask, String back,
			String upon, Boolean mask_out, float scale) {
		this.context = context;
		File maskfile = new File(mask);
		if (maskfile.exists()) {
			mIconMask = BitmapFactory.decodeFile(mask);
		}
		File backfile = new File(back);
		if (backfile.exists()) {
			mIconBack = Drawable.createFromPath(back);
		}
		if (upon != null) {
			File uponfile = new File(upon);
			if (uponfile.exists()) {
				mIconUpon = Drawable.createFromPath(upon);
			}
		}
		mOriginalIcon = drawable;
		this.mask_out = mask_out;
		mScale = scale;
	}

	@Override
	public void draw(Canvas canvas) {
		// Layers are sized to the whole canvas, not to this drawable's bounds.
		int w = canvas.getWidth();
		int h = canvas.getHeight();
		if (mIconBack != null) {
			mIconBack.setBounds(0, 0, w, h);
			mIconBack.draw(canvas);
		}else LogUtils.log("#mIconBack = null");

		// Without a mask the original icon is drawn unmasked.
		if (mIconMask == null) LogUtils.log("#mIconMask = null");
		Drawable bd = getMaskedIcon(w, h);
		bd.setBounds(0, 0, w, h);
		bd.draw(canvas);

		if (mIconUpon != null) {
			mIconUpon.setBounds(0, 0, w, h);
			mIconUpon.draw(canvas);
		}else LogUtils.log("#mIconUpon = null");
	}

	
	
	/**
	 * Example with w 100 and mScale 0.8: left is (100 - 80) / 2 = 10, so the icon spans 10 to 90.
	 * A scale above 1 gives a negative offset, and the overflow is clipped by the bitmap.
	 */
	private Drawable getMaskedIcon(int w, int h) {
		Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas();
		canvas.setBitmap(bitmap);
		int left = (int) ((w - w * mScale) / 2);
		int top = (int) ((h - h * mScale) / 2);
		mOriginalIcon.setBounds(left, top, (int) (w * mScale + left),
				(int) (h * mScale + top));
		mOriginalIcon.draw(canvas);
		if (mIconMask != null) {
			Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
			// DST_OUT erases the icon where the mask is opaque. DST_IN keeps the icon only where
			// the mask is opaque.
			if (mask_out)
				paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
			else
				paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
			// The mask is stretched to the icon size without filtering.
			Bitmap bi = Bitmap.createScaledBitmap(mIconMask, w, h, false);
			canvas.drawBitmap(bi, 0, 0, paint);
		}
		Drawable bd = new BitmapDrawable(context.getResources(), bitmap);
		return bd;
	}

	/**
	 * Alpha and colour filters are ignored, and the drawable always reports itself as translucent.
	 */
	@Override
	public void setAlpha(int alpha) {
	}

	@Override
	public void setColorFilter(ColorFilter cf) {
	}

	@Override
	public int getOpacity() {
		return PixelFormat.TRANSLUCENT;
	}

	
}
