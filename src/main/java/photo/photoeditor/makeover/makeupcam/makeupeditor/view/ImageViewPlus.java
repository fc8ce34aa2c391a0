/*
 * Draws the image view's bitmap clipped to a circle or a rounded rectangle with an optional
 * stroked border. Shape, border color, border width and corner radius are read from XML attributes
 * in the constructor. On each draw, the drawable is turned into a bitmap and wrapped in a cached
 * BitmapShader scaled to the area inside the border; the border is stroked first and the shape is
 * then filled with the shader. Shape 0, or any drawable that is neither a bitmap nor a solid
 * color, falls back to the normal image view drawing.
 */
package photo.photoeditor.makeover.makeupcam.makeupeditor.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

import photo.photoeditor.makeover.makeupcam.makeupeditor.R;

public class ImageViewPlus extends AppCompatImageView {


    private int borderWidth;
    private int borderColor;
    private int cornerRadius;

    // 0 = plain image, 1 = circle, 2 = rounded rectangle
    private int shape;

    /**
     * imagePaint fills the shape through the bitmap shader, and borderPaint strokes the outline.
     */
    private Paint imagePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private BitmapShader shader;
    /**
     * The bitmap the cached shader was built from; a new shader is created only when the
     * drawable's bitmap differs from it.
     */
    private Bitmap shaderBitmap;

    private RectF dstRect = new RectF();
    private RectF innerRect = new RectF();

    private Matrix shaderMatrix = new Matrix();

    public ImageViewPlus(Context context, AttributeSet attrs) {
        super(context, attrs);

        final TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.ImageViewPlus);
        shape = typedArray.getInt(R.styleable.ImageViewPlus_shape, 0);
        borderColor = typedArray.getColor(R.styleable.ImageViewPlus_borderColor, Color.TRANSPARENT);
        // Both values default to zero pixels, so without these attributes no border is drawn and
        // the corners stay square.
        borderWidth = typedArray.getDimensionPixelSize(R.styleable.ImageViewPlus_borderWidth, dpToPx(0));
        cornerRadius = typedArray.getDimensionPixelSize(R.styleable.ImageViewPlus_cornerRadius, dpToPx(0));
        typedArray.recycle();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Bitmap bitmap = toBitmap(getDrawable());
        if (bitmap == null || shape == 0) {
            super.onDraw(canvas);
            return;
        }
        int currentWidth = getWidth();
        int currentHeight = getHeight();
        int smallestSide = Math.min(currentWidth, currentHeight);
        // A circle uses the shorter side as its diameter, so in a 200 by 120 view it fills a 120
        // by 120 square at the top left.
        float w = shape == 1 ? smallestSide : currentWidth;
        float h = shape == 1 ? smallestSide : currentHeight;
        float half = borderWidth / 2f;
        // The border on both sides: with borderWidth 4, half is 2 and bothBorders is 8.
        float bothBorders = borderWidth * 2;
        if (shader == null || !bitmap.equals(shaderBitmap)) {
            shaderBitmap = bitmap;
            shader = new BitmapShader(shaderBitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        }
        if (shader != null) {
            // Stretches the bitmap to fill the inner area without keeping its aspect ratio. A 100
            // by 50 bitmap in a 120 by 120 circle with border 4 gets scales of 112/100 and 112/50.
            shaderMatrix.setScale((w - bothBorders) / bitmap.getWidth(), (h - bothBorders) / bitmap.getHeight());
            shader.setLocalMatrix(shaderMatrix);
        }
        imagePaint.setShader(shader);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(borderWidth);
        borderPaint.setColor(borderWidth > 0 ? borderColor : Color.TRANSPARENT);
        if (shape == 1) {
            float radius = smallestSide / 2f;
            // A stroke is centered on its path, so the radius is reduced by half the border width
            // to keep the outer edge of the border on the view's edge.
            canvas.drawCircle(radius, radius, radius - half, borderPaint);
            // Shifts the origin by the border width so that the image circle and the shader, both
            // placed from zero, sit inside the border.
            canvas.translate(borderWidth, borderWidth);
            canvas.drawCircle(radius - borderWidth, radius - borderWidth, radius - borderWidth, imagePaint);
        } else if (shape == 2) {
            dstRect.set(half, half, w - half, h - half);
            innerRect.set(0, 0, w - bothBorders, h - bothBorders);
            // Corner radii shrink the same way as the stroke and the inner area, clamped at zero.
            // A radius of 10 with border 4 gives 8 for the border and 6 for the image.
            float realCornerRadius = (cornerRadius - half) > 0 ? cornerRadius - half : 0;
            float realInnerCornerRadius = (cornerRadius - borderWidth) > 0 ? cornerRadius - borderWidth : 0;
            canvas.drawRoundRect(dstRect, realCornerRadius, realCornerRadius, borderPaint);
            canvas.translate(borderWidth, borderWidth);
            canvas.drawRoundRect(innerRect, realInnerCornerRadius, realInnerCornerRadius, imagePaint);
        }
    }

    private int dpToPx(int dp) {
        return (int) (dp * getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * Returns the drawable's own bitmap, or for a color drawable a new bitmap of its bounds' size
     * filled with its color, or null for any other drawable type.
     */
    private Bitmap toBitmap(Drawable drawable) {
        if (drawable instanceof BitmapDrawable) {
            return ((BitmapDrawable) drawable).getBitmap();
        } else if (drawable instanceof ColorDrawable) {
            Rect bounds = drawable.getBounds();
            int width = bounds.right - bounds.left;
            int height = bounds.bottom - bounds.top;
            int color = ((ColorDrawable) drawable).getColor();
            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            canvas.drawARGB(Color.alpha(color), Color.red(color), Color.green(color), Color.blue(color));
            return bitmap;
        }
        return null;
    }
}
