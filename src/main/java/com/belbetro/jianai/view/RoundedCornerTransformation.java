/*
 * Crops the centre of a bitmap to the aspect ratio of the requested output size and draws it, as a
 * Glide transformation, into a pooled bitmap with rounded corners. It works out the crop size
 * first, then scales the corner radius from output pixels to crop pixels, then paints the rounded
 * rectangle with a clamped shader shifted by half the leftover width and height. Corners flagged
 * through setCorners are painted over with a square of the same shader, so those corners come out
 * square.
 */
package com.belbetro.jianai.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapResource;

import java.security.MessageDigest;

/**
 * 圆角转换器
 */
public class RoundedCornerTransformation implements Transformation<Bitmap> {


    /**
     * Taken from Glide in the constructor; it supplies the result bitmap and is handed to the
     * returned resource.
     */
    private BitmapPool bitmapPool;

    /**
     * Corner radius in output pixels; transform never changes it.
     */
    private float radius;

    /**
     * When true, transform fills the matching corner with a square and leaves it unrounded; all
     * four flags start false.
     */
    private boolean cornerLeftTop;

    private boolean cornerRightTop;

    private boolean cornerLeftBottom;

    private boolean cornerRightBottom;


    public RoundedCornerTransformation(Context context, float radius) {
        bitmapPool = Glide.get(context).getBitmapPool();
        this.radius = radius;
    }

    public String getClassName() {
        return this.getClass().getName();
    }

    public void setCorners(boolean leftTop, boolean rightTop, boolean leftBottom, boolean rightBottom) {
        this.cornerLeftTop = leftTop;
        this.cornerRightTop = rightTop;
        this.cornerLeftBottom = leftBottom;
        this.cornerRightBottom = rightBottom;
    }

    @NonNull
    @Override
    public Resource<Bitmap> transform(@NonNull Context context, @NonNull Resource<Bitmap> resource, int outWidth, int outHeight) {
        Bitmap source = resource.get();

        int currentWidth = source.getWidth();
        int currentHeight = source.getHeight();

        int width;
        int height;
        //根据图片的尺寸和场景需要的尺寸做个比较,决定裁剪的大小(以最小的边为准,裁剪中心部分)
        if (outWidth > outHeight) {
            // Wide output keeps the full source width and derives the height: source 1000x800 with
            // output 300x200 gives 1000x666, while a 1000x400 source would need 666 rows, so it
            // falls back to 400 high and 600 wide.
            float scale = (float)outHeight / outWidth;
            width = currentWidth;
            height = (int)(currentWidth * scale);
            if (height > currentHeight) {
                height = currentHeight;
                width = (int)(currentHeight * ((float)outWidth / outHeight));
            }
        } else if (outWidth < outHeight) {
            // Tall output mirrors the wide case with width and height swapped.
            float scale = (float)outWidth / outHeight;
            width = (int)(currentHeight * scale);
            height = currentHeight;
            if (width > currentWidth) {
                width = currentWidth;
                height = (int)(currentWidth * ((float)outHeight / outWidth));
            }
        } else {
            // Square output uses the shorter side for both dimensions.
            width = Math.min(currentWidth, currentHeight);
            height = Math.min(currentWidth, currentHeight);
        }

        // radius is given at output size, so a copy scaled to crop pixels is used here and the
        // field keeps its value for the next call; out height 200 and crop height 400 doubles it.
        float radius = this.radius * ((float) height / outHeight);
        //从缓存中获取bitmap，如果获取不到就创建新的
        Bitmap resultBitmap = bitmapPool.get(width, height, Bitmap.Config.ARGB_8888);
        // The pool may return null when it holds no bitmap of this size and config, so a new
        // bitmap is allocated.
        if (resultBitmap == null) {
            resultBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        }

        Canvas canvas = new Canvas(resultBitmap);
        Paint paint = new Paint();
        BitmapShader shader = new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);

        //原图与裁剪尺寸不一致时，将shader相对原图做偏移，取中心部分
        int dx = (source.getWidth() - width) / 2;
        // These are half the cut-off size on each axis; for the 1000x800 source cropped to
        // 1000x666, dx is 0 and dy is 67, so the shader shifts up 67 rows to take the middle.
        int dy = (source.getHeight() - height) / 2;
        if (dx != 0 || dy != 0) {
            Matrix matrix = new Matrix();
            matrix.setTranslate(-dx, -dy);
            shader.setLocalMatrix(matrix);
        }

        paint.setShader(shader);
        paint.setAntiAlias(true);

        RectF rectF = new RectF(0.0f, 0.0f, canvas.getWidth(), canvas.getHeight());
        // Draws the whole crop with rounded corners; the shader supplies the pixels and
        // anti-aliasing smooths the curves.
        canvas.drawRoundRect(rectF, radius, radius, paint);

        // Each flagged corner gets a radius-sized square painted with the same shader, which
        // covers the rounded corner with image pixels.
        if (cornerLeftTop) canvas.drawRect(0, 0, radius, radius, paint);

        if (cornerRightTop) canvas.drawRect(canvas.getWidth()-radius, 0, canvas.getWidth(), radius, paint);

        if (cornerLeftBottom)  canvas.drawRect(0, canvas.getHeight()-radius, radius, canvas.getHeight(), paint);

        if (cornerRightBottom) canvas.drawRect(canvas.getWidth()-radius, canvas.getHeight()-radius, canvas.getWidth(), canvas.getHeight(), paint);


        // Wrapping the result with the pool lets Glide return the bitmap to that pool when it is
        // released; the source resource is left as it is.
        return BitmapResource.obtain(resultBitmap, bitmapPool);
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {

    }
}
