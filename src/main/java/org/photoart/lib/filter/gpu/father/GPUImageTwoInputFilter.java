package org.photoart.lib.filter.gpu.father;

import android.graphics.Bitmap;
import android.opengl.GLES20;

/**
 * A filter with a second input: the bitmap given to setBitmap, sampled as inputImageTexture2 at
 * the same texture coordinate as the first input. A new bitmap replaces the texture at the next
 * draw; the bitmap stays owned by the caller.
 */
public class GPUImageTwoInputFilter extends GPUImageFilter {
    private int secondTextureLocation;
    private int secondTexture = NO_TEXTURE;

    public GPUImageTwoInputFilter(String vertexShader, String fragmentShader) {
        super(vertexShader, fragmentShader);
    }

    @Override
    public void onInit() {
        super.onInit();
        secondTextureLocation = GLES20.glGetUniformLocation(getProgram(), "inputImageTexture2");
    }

    public void setBitmap(final Bitmap bitmap) {
        runOnDraw(new Runnable() {
            @Override
            public void run() {
                secondTexture = loadTexture(bitmap, secondTexture);
            }
        });
    }

    @Override
    protected void onDrawArraysPre() {
        bindTexture(3, secondTexture, secondTextureLocation);
    }

    @Override
    public void onDestroy() {
        secondTexture = loadTexture(null, secondTexture);
    }
}
