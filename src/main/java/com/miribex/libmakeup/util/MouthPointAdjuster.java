/*
 * Realigns mouth points after the point at pointIdx moves. adjustMouthPoint builds a fixed table
 * of mappings, each naming a trigger index, three source points and two target points.
 * applyMatchingRules runs every mapping whose trigger equals pointIdx. For each one, the three
 * source points go through CurveUtil.calcCurvePoints, and two returned coordinates overwrite the
 * targets in the shared FacePoints. Only the triggers 52, 55, 58, 61, 72, 73, 75 and 76 change
 * anything.
 */
package com.miribex.libmakeup.util;

import android.graphics.PointF;

import com.miribex.libbeautycommon.data.FacePoints;
import com.miribex.libbeautycommon.util.CurveUtil;

import java.util.ArrayList;
import java.util.List;

public class MouthPointAdjuster {

    private FacePoints facePoints;

    public void adjustMouthPoint(final FacePoints fps, int pointIdx) {
        // Indices outside 52..77 return before the table is built. An index inside that range with
        // no matching trigger also leaves the points unchanged.
        if (pointIdx < 52 || pointIdx > 77) {
            return;
        }

        List<PointMapping> pointAlignmentList = new ArrayList();

        // Example: moving point 52 reads points 72, 52 and 73 and rewrites points 53 and 57.
        pointAlignmentList.add(new PointMapping(52, 72, 52, 73, 53, 57));
        pointAlignmentList.add(new PointMapping(55, 72, 55, 73, 54, 56));
        pointAlignmentList.add(new PointMapping(58, 75, 58, 76, 59, 63));
        pointAlignmentList.add(new PointMapping(61, 75, 61, 76, 60, 62));

        pointAlignmentList.add(new PointMapping(72, 52, 72, 55, 53, 54));
        pointAlignmentList.add(new PointMapping(73, 52, 73, 55, 57, 56));
        pointAlignmentList.add(new PointMapping(75, 58, 75, 61, 59, 60));
        pointAlignmentList.add(new PointMapping(76, 58, 76, 61, 63, 62));

        // Stored in a field so that adjustPointPair and gatherPoints can read it and write to it.
        // The points are updated in place in the caller's object.
        facePoints = fps;

        applyMatchingRules(pointAlignmentList, pointIdx);
    }


    private void applyMatchingRules(List<PointMapping> alignmentList, int targetPointIndex) {
        for (PointMapping alignmentInstance : alignmentList) {
            if (targetPointIndex == alignmentInstance.triggerIndex) {
                adjustPointPair(alignmentInstance);
            }
        }
    }

    private static class PointMapping {
        private int triggerIndex;
        private int indexFirst;
        private int indexSecond;
        private int indexThird;
        private int targetIndexUpper;
        private int targetIndexLower;

        private PointMapping(int triggerIndex, int indexFirst, int indexSecond, int indexThird, int targetIndexUpper, int targetIndexLower) {
            this.triggerIndex = triggerIndex;
            this.indexFirst = indexFirst;
            this.indexSecond = indexSecond;
            this.indexThird = indexThird;
            this.targetIndexUpper = targetIndexUpper;
            this.targetIndexLower = targetIndexLower;
        }
    }

    private void adjustPointPair(PointMapping alignmentInstance) {

        PointF[] triplet = gatherPoints(alignmentInstance);
        float[] calculatedPair = CurveUtil.calcCurvePoints(triplet, 1);

        // The x,y pairs are read at offsets 2 and 6 of the curve result, so that array must hold
        // at least eight floats.
        float[] upperResult = {calculatedPair[2], calculatedPair[3]};
        float[] lowerResult = {calculatedPair[6], calculatedPair[7]};

        facePoints.setPoint(alignmentInstance.targetIndexUpper, upperResult);
        facePoints.setPoint(alignmentInstance.targetIndexLower, lowerResult);
    }

    private PointF[] gatherPoints(PointMapping alignmentInstance) {
        PointF[] points = new PointF[3];

        // Each getPoint result is read as an x,y array, and only its first two entries are used.
        float[] a = facePoints.getPoint(alignmentInstance.indexFirst);
        float[] b = facePoints.getPoint(alignmentInstance.indexSecond);
        float[] c = facePoints.getPoint(alignmentInstance.indexThird);

        points[0] = new PointF(a[0], a[1]);
        points[1] = new PointF(b[0], b[1]);
        points[2] = new PointF(c[0], c[1]);

        return points;
    }
}
