/*
 * An image button that loads its picture from a URL through ImageShow and registers itself as the
 * Glide RequestListener. The scale type follows the load result: CENTER for the placeholder or a
 * failed load, CENTER_CROP once a real image arrives. When a corner radius is set, onDraw paints a
 * rounded-corner copy of the bitmap instead of the normal drawing. It shares the pressed-state
 * color filter of PressedDrawable for its tint.
 */
package com.syvitia.app.framework.wl.ui.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.appsinnova.android.smartoclock.R;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.syvitia.imageshow.ImageShow;
import com.syvitia.widget.PressedDrawable;
import com.syvitia.widget.PressedImageButton;

public class PressedImageView extends PressedImageButton implements RequestListener {

    public PressedImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PressedImageView(Context context, AttributeSet attrs,
                            int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Tinting applies or removes the shared pressed color filter as a whole instead of changing
     * the drawable itself.
     */
    @Override
    public void setTint(boolean enable) {
        if (enable) {
            setColorFilter(colorFilter);
        } else {
            setColorFilter(null);
        }
    }

    ColorFilter colorFilter = PressedDrawable.colorFilter;
    /**
     * While this stays -1, the load callbacks and setImage are free to force CENTER.
     */
    private int imageScaleMode = -1; //没设置就是-1

    public void setCornerPix(int pix){
        this.cornerPixels = pix;
    }

    @Override
    public boolean onResourceReady(Object resource, Object model, Target target, DataSource dataSource, boolean isFirstResource) {
        Bitmap bmp = (Bitmap) resource;
        // An empty model means the placeholder was shown, so it stays centered. A real model is
        // cropped to fill the view.
        if(model == null || TextUtils.isEmpty(model.toString())){
            if (imageScaleMode == -1)
                setScaleType(ScaleType.CENTER);
        }else{
            setScaleType(ScaleType.CENTER_CROP);
        }
        if(bmp != null){
            setBackgroundDrawable(null);
        }
        // Returning false lets Glide go on and place the resource into the target itself; this
        // listener only changes the scale type and background.
        return false;
    }

    @Override
    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target target, boolean isFirstResource) {
        if (imageScaleMode == -1)
            setScaleType(ScaleType.CENTER);
        return false;
    }

    public void setImage(String url) {
        // Passes itself both as the target view and as the listener. The placeholder is set to
        // CENTER at once, and onResourceReady switches to CENTER_CROP once the real image arrives.
        ImageShow.getInstance().displayImage(getContext(), url, this, R.drawable.ic_not_loaded_game, this);
        if (imageScaleMode == -1)
            setScaleType(ScaleType.CENTER);
    }

    private int cornerPixels = 0;
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int mBackgroundColor = ContextCompat.getColor(getContext(), R.color.color_avatar_backgroud);

    @Override
    protected void onDraw(Canvas canvas) {
        Drawable d = getDrawable();
        // The rounded path casts the drawable to BitmapDrawable, so it needs a bitmap-backed
        // drawable. The radius is measured in the bitmap's own pixels, not in view pixels.
        if(cornerPixels > 0 && d != null){
            Bitmap bis = ((BitmapDrawable) d).getBitmap();
            Bitmap output = Bitmap.createBitmap(bis.getWidth(),
                    bis.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas c = new Canvas(output);
            final Rect rect = new Rect(0, 0, bis.getWidth(), bis.getHeight());
            final RectF rectF = new RectF(rect);
            paint.setAntiAlias(true);
            // Draws a rounded rectangle in the background color as a mask. SRC_IN then keeps the
            // bitmap only where the mask is, which cuts the corners to transparent.
            c.drawARGB(0, 0, 0, 0);
            paint.setColor(mBackgroundColor);
            c.drawRoundRect(rectF, cornerPixels, cornerPixels,
                    paint);
            paint.setXfermode(new PorterDuffXfermode(
                    PorterDuff.Mode.SRC_IN));
            c.drawBitmap(bis, rect, rect, paint);
            bis = output;
            Rect src = new Rect(0, 0, bis.getWidth(),
                    bis.getHeight());
            // The result is stretched to the full view size, so the scale type is ignored on this
            // path.
            Rect dst = new Rect(0, 0, getWidth(), getHeight());
            // Reset clears the SRC_IN mode so that the final draw onto the view canvas composites
            // normally.
            paint.reset();
            canvas.drawBitmap(bis, src, dst, paint);

        }else{
            super.onDraw(canvas);
        }
    }


}
