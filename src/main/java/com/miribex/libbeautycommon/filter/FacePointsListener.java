package com.miribex.libbeautycommon.filter;

import com.miribex.libbeautycommon.data.FacePoints;

/** A filter that rebuilds what depends on the landmarks once they have changed. */
public interface FacePointsListener {
    void updateFromFacePoints(FacePoints facePoints, int index);
}
