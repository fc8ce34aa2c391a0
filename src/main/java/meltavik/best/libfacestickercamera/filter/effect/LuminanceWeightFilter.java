/*
 * Runs the given fragment shader and keeps its "myRatio" uniform at the stored value, which is 0.9
 * until set.
 */
package meltavik.best.libfacestickercamera.filter.effect;

import android.opengl.GLES20;

import org.photoart.lib.filter.gpu.father.GPUImageFilter;

/** Whitens by the given fragment shader, whose uniform "myRatio" sets how strongly. */
public class LuminanceWeightFilter extends GPUImageFilter {
    private float myRatio = 0.9f;
    private int ratioLocation;

    public LuminanceWeightFilter(String fragmentShader) {
        super(NO_FILTER_VERTEX_SHADER, fragmentShader);
    }

    @Override
    public void onInit() {
        super.onInit();
        ratioLocation = GLES20.glGetUniformLocation(getProgram(), "myRatio");
        // A ratio set before the GL program was built reaches the shader here.
        setFloat(ratioLocation, myRatio);
    }

    public void setMyRatio(float myRatio) {
        this.myRatio = myRatio;
        if (isInitialized()) {
            setFloat(ratioLocation, myRatio);
        }
    }
}
