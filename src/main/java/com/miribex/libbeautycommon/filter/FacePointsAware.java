package com.miribex.libbeautycommon.filter;

import com.miribex.libbeautycommon.data.FacePoints;

/** A filter that rebuilds what depends on the landmarks once they have changed. */
public interface FacePointsAware {
    void updateFacePoints(FacePoints facePoints, int index);
}
