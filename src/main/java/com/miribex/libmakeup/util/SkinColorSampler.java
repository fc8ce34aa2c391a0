/*
 * Estimates skin color by averaging bitmap pixels sampled on small square grids, and sorts a
 * color's luminance into three bands. The three 6x6 samplers use offsets from -3 to +2 steps, so
 * each grid sits slightly up and left of its center. Two of them then average only the pixels
 * whose blue is below 70% of the mean blue. sampleFaceCenterColor sizes its grid from the distance
 * between two eye points. sampleFairSkinRgb reads a 10x10 grid from the shared BmpData.sFairBmp
 * and returns normalized floats. isInsideBitmap guards every pixel read.
 */
package com.miribex.libmakeup.util;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PointF;
import android.util.Log;

import com.miribex.libbeautycommon.data.BmpData;
import com.miribex.libbeautycommon.utils.GeometryUtils;
import com.miribex.libbeautycommon.utils.ImageMath;
import com.miribex.libbeautycommon.utils.MathUtil;

import java.util.ArrayList;
import java.util.List;

public class SkinColorSampler {

    /**
     * Samples a 6x6 grid around the center point and averages the pixels whose blue
     * is below 70% of the mean blue, falling back to the plain average if none are.
     */
    public static int[] sampleAverageColor(Bitmap bitmap, int[] sampleCenterPoint) {

        //spacing between sample points in pixels
        final int itemLength = 2;
        //number of sample points per row and column
        final int gridSize = 6;

        List<int[]> colorsList = new ArrayList();
        int totalR = 0;
        int totalG = 0;
        int totalB = 0;
        int validCount = 0;
        for (int i = 0; i < gridSize; i++) {
            for (int j = 0; j < gridSize; j++) {
                // With i from 0 to 5 the offsets are -6, -4, -2, 0, 2 and 4 pixels, so a center of
                // (100, 100) spans x 94..104.
                int[] centerPoint = new int[]{sampleCenterPoint[0] + itemLength * (i - 3), sampleCenterPoint[1] + itemLength * (j - 3)};

                if (isInsideBitmap(centerPoint[0], centerPoint[1], bitmap)) {
                    int color = bitmap.getPixel(centerPoint[0], centerPoint[1]);
                    int rgb[] = new int[]{Color.red(color), Color.green(color), Color.blue(color)};
                    colorsList.add(rgb);
                    totalR = totalR + rgb[0];
                    totalG = totalG + rgb[1];
                    totalB = totalB + rgb[2];
                    validCount++;
                }
            }
        }

        int averageR = 0;
        int averageG = 0;
        int averageB = 0;
        // If no grid point lies inside the bitmap, the averages stay 0, the filter loop does
        // nothing, and the result is {0, 0, 0}.
        if (validCount > 0) {
            averageR = totalR / validCount;
            averageG = totalG / validCount;
            averageB = totalB / validCount;
        }

        totalR = 0;
        totalG = 0;
        totalB = 0;
        int averageFilterCount = 0;
        for (int i = 0; i < validCount; i++) {
            int[] rgb = colorsList.get(i);
            // Example: a mean blue of 100 gives a cutoff of 70.0, so only pixels with blue 69 or
            // less are kept.
            if (rgb[2] < averageB * 0.7) {
                totalR = totalR + rgb[0];
                totalG = totalG + rgb[1];
                totalB = totalB + rgb[2];
                averageFilterCount++;
            }
        }
        // When no pixel passes the blue filter, the plain average of all sampled pixels is
        // returned.
        if (averageFilterCount == 0) {
            return new int[]{averageR, averageG, averageB};
        }
        int finalRed = totalR / averageFilterCount;
        int finalGreen = totalG / averageFilterCount;
        int finalBlue = totalB / averageFilterCount;
        return new int[]{finalRed, finalGreen, finalBlue};
    }

    /**
     * Uses the same grid and blue filter as sampleAverageColor, but an empty sample returns {255,
     * 255, 0} instead of {0, 0, 0}.
     */
    public static int[] sampleSkinColorOrDefault(Bitmap bitmap, int[] centerPoint) {
        List<int[]> colorsList = new ArrayList();

        int sumR = 0;
        int sumG = 0;
        int sumB = 0;
        int validCount = 0;
        for (int i = 0; i < 6; i++) {
            for (int j = 0; j < 6; j++) {
                int[] point = new int[]{centerPoint[0] + 2 * (i - 3), centerPoint[1] + 2 * (j - 3)};
                if (isInsideBitmap(point[0], point[1], bitmap)) {
                    int color = bitmap.getPixel(point[0], point[1]);
                    int rgb[] = new int[]{Color.red(color), Color.green(color), Color.blue(color)};
                    colorsList.add(rgb);
                    sumR = sumR + rgb[0];
                    sumG = sumG + rgb[1];
                    sumB = sumB + rgb[2];
                    validCount++;
                }
            }
        }
        int averageR = 0;
        int averageG = 0;
        int averageB = 0;
        if (validCount > 0) {
            averageR = sumR / validCount;
            averageG = sumG / validCount;
            averageB = sumB / validCount;
        }

        int totalR = 0;
        int totalG = 0;
        int totalB = 0;
        int colorCount = colorsList.size();
        // colorCount equals validCount here, because a color is added exactly when the count is
        // incremented.
        if (colorCount == 0) {
            return new int[]{255, 255, 0};
        }

        int averageFilterCount = 0;
        for (int i = 0; i < colorCount; i++) {
            int[] rgb = colorsList.get(i);
            if (rgb[2] < averageB * 0.7) {
                totalR = totalR + rgb[0];
                totalG = totalG + rgb[1];
                totalB = totalB + rgb[2];
                averageFilterCount++;
            }
        }
        if (averageFilterCount == 0) {
            return new int[]{averageR, averageG, averageB};
        }
        int finalRed = totalR / averageFilterCount;
        int finalGreen = totalG / averageFilterCount;
        int finalBlue = totalB / averageFilterCount;
        return new int[]{finalRed, finalGreen, finalBlue};
    }



    
    /**
     * BmpData.sFairBmp must be non-null, since isInsideBitmap reads its size. The result is the
     * average RGB scaled to 0..1, followed by an alpha of 1.
     */
    public static float[] sampleFairSkinRgb(int sampleCenterX,int sampleCenterY)
    {
        int itemLength=7;
        int gridSize=10;
        
        //calculate the top-left point of the sample area
        int startX=sampleCenterX-itemLength* gridSize /2;
        // Both starts use 7*10/2 = 35. For a center of (100, 100) the grid runs from 65 to 128 in
        // steps of 7, so it also leans up and left.
        int startY=sampleCenterY-itemLength* gridSize /2;

        int totalRValue=0;
        int totalGValue=0;
        int totalBValue=0;
        int handleCount=0;

        for (int i=0;i< gridSize;i++)
        {
            for (int j=0;j< gridSize;j++)
            {
                int x=startX+itemLength*i;
                int y=startY+itemLength*j;
                if (isInsideBitmap(x, y, BmpData.sFairBmp))
                {
                    handleCount++;

                    int color = BmpData.sFairBmp.getPixel(x, y);
                    // Shifting and masking gives the same channels as Color.red, green and blue
                    // for an ARGB int.
                    int r = (color >> 16) & 0xFF;
                    int  g = (color >> 8) & 0xFF;
                    int  b = (color >> 0) & 0xFF;
                    
                    totalRValue = totalRValue + r;
                    totalGValue = totalGValue + g;
                    totalBValue = totalBValue + b;
                }
            }
        }
        
        // With no pixel inside the bitmap, the result stays opaque black {0, 0, 0, 1}.
        float[] sampleColor = new float[]{0, 0, 0,1};
        if (handleCount>0)
        {
        	sampleColor = new float[]{totalRValue * 1.0f / handleCount / 255.0f, totalGValue * 1.0f / handleCount / 255.0f, totalBValue * 1.0f / handleCount / 255.0f,1};
        }
        
        return sampleColor;
    }
    
    
    /**
     * Points are fractions of width and height. The pair that lies farther apart by
     * getPointDistance is scaled to pixels and used as the eye pair.
     */
    public static int[] sampleFaceCenterColor(Bitmap bitmap, float[] lhPoint, float[] rhPoint, float[] lcPoint, float[] rcPoint) {

        float[] leftEye;
        float[] rightEye;

        // The farther-apart pair wins, and a tie picks the lc/rc pair.
        final float d1 = ImageMath.getPointDistance(lhPoint, rhPoint, bitmap.getWidth(), bitmap.getHeight());
        final float d2 = ImageMath.getPointDistance(lcPoint, rcPoint, bitmap.getWidth(), bitmap.getHeight());

        if (d1 > d2) {
            leftEye = new float[]{lhPoint[0] * bitmap.getWidth(), lhPoint[1] * bitmap.getHeight()};
            rightEye = new float[]{rhPoint[0] * bitmap.getWidth(), rhPoint[1] * bitmap.getHeight()};
        } else {
            leftEye = new float[]{lcPoint[0] * bitmap.getWidth(), lcPoint[1] * bitmap.getHeight()};
            rightEye = new float[]{rcPoint[0] * bitmap.getWidth(), rcPoint[1] * bitmap.getHeight()};
        }

        final float length_range = MathUtil.getDistance(leftEye, rightEye);

        Log.i("lucaskin", "length_range  :" + length_range);
        // Spacing is 70% of the eye distance split over 6 steps. For example, eyes 120 px apart
        // give (int)(84/6) = 14 px. Eyes under about 8.6 px apart give 0, which puts all 36
        // samples on the center pixel.
        final int itemLength = (int) ((length_range * 0.7f) / 6.0f);
        Log.i("lucaskin", "item_length  :" + itemLength);


        final float[] centerPoint = GeometryUtils.midpoint(leftEye, rightEye);
        Log.i("lucaskin", "center  x:" + centerPoint[0] + " y:" + centerPoint[1]);
        // The midpoint is truncated to whole pixels before the grid is laid out.
        int sampleCenterPoint[] = new int[]{(int) centerPoint[0], (int) centerPoint[1]};


        //number of sample points per row and column
        final int gridSize = 6;

        List<int[]> colorsList = new ArrayList();
        int totalR = 0;
        int totalG = 0;
        int totalB = 0;
        int validCount = 0;
        for (int i = 0; i < gridSize; i++) {
            for (int j = 0; j < gridSize; j++) {
                int[] centerPoint2 = new int[]{sampleCenterPoint[0] + itemLength * (i - 3), sampleCenterPoint[1] + itemLength * (j - 3)};

                if (isInsideBitmap(centerPoint2[0], centerPoint2[1], bitmap)) {


                    int color = bitmap.getPixel(centerPoint2[0], centerPoint2[1]);
                    int rgb[] = new int[]{Color.red(color), Color.green(color), Color.blue(color)};
                    colorsList.add(rgb);
                    totalR = totalR + rgb[0];
                    totalG = totalG + rgb[1];
                    totalB = totalB + rgb[2];
                    validCount++;
                }
            }
        }

        int averageR = 0;
        int averageG = 0;
        int averageB = 0;
        if (validCount > 0) {
            averageR = totalR / validCount;
            averageG = totalG / validCount;
            averageB = totalB / validCount;
        }

        int colorCount = colorsList.size();
        // Unlike the other 6x6 samplers, no blue filter is applied here. The plain average is
        // returned, or {255, 255, 0} when nothing was sampled.
        if (colorCount == 0) {
            return new int[]{255, 255, 0};
        }
        return new int[]{averageR, averageG, averageB};
    }


    /**
     * Classifies the luminance of an rgb color: 1 for light, 2 for medium, 3 for dark.
     */
    public static int classifyLuminance(int[] rgb)
    {
        Log.i("lucaskin", "rgbColor  r:" + rgb[0] + "  g:" + rgb[1] + "   b:" + rgb[2]);

        float R = rgb[0] / 255.0f;
        float G = rgb[1] / 255.0f;
        float B = rgb[2] / 255.0f;

        // Weighted luminance on channels in 0..1. For example, {200, 180, 160} gives about 0.7169,
        // just under 183/255, so the result is 2.
        float Y = 0.2125f * R + 0.7154f * G + 0.0721f * B;

        Log.i("lucaskin", "luminance:" + Y);
        //183/255
        if(Y>0.7176471f)
        {
            return 1;
        }//140/255
        else if(Y>0.54901963f)
        {
            return 2;
        }
        return 3;
    }


    public static boolean isInsideBitmap(final int x, final int y, final Bitmap bitmap) {
        // Bounds are half-open: x must lie in [0, width) and y in [0, height), which is the range
        // getPixel accepts.
        if (x >= bitmap.getWidth() || x < 0 || y >= bitmap.getHeight() || y < 0) {
            return false;
        }
        return true;
    }
}
