package meltavik.best.libfacestickercamera.filter;

import android.opengl.GLES20;

import org.photoart.lib.filter.gpu.father.GPUImageFilter;

/**
 * Moves face landmarks: its fragment shader gets the landmark positions (texture coordinates) as
 * the vec2 array "location" and the strength as "ratio".
 */
public class FaceLocationFilter extends GPUImageFilter {
    private final float[] locations;
    private float ratio;
    private int locationLocation;
    private int ratioLocation;

    public FaceLocationFilter(String fragmentShader, int pointCount) {
        super(NO_FILTER_VERTEX_SHADER, fragmentShader);
        locations = new float[pointCount * 2];
    }

    @Override
    public void onInit() {
        super.onInit();
        locationLocation = GLES20.glGetUniformLocation(getProgram(), "location");
        ratioLocation = GLES20.glGetUniformLocation(getProgram(), "ratio");
        setFloat(ratioLocation, ratio);
        setFloatVec2(locationLocation, locations.clone());
    }

    public void setRatio(float ratio) {
        this.ratio = ratio;
        if (isInitialized()) {
            setFloat(ratioLocation, ratio);
        }
    }

    /** Point index moves to xy (texture coordinates); all points reach the shader together at the next draw. */
    public void setLocation(int index, float[] xy) {
        locations[2 * index] = xy[0];
        locations[2 * index + 1] = xy[1];
        if (isInitialized()) {
            setFloatVec2(locationLocation, locations.clone());
        }
    }
}
