/*
 * Holds constant coordinate tables and shared scratch storage as public static fields, with no
 * methods, so every user in the process reads and writes the same arrays and points. The float
 * tables are filled once when the class loads. The zero-length index arrays, fixed-size float
 * arrays and PointF objects start empty or zeroed and act as reusable buffers. Because every field
 * is static and mutable, a value one caller writes is seen by all others. A caller must finish
 * with a scratch value before anything else overwrites it.
 */
package meltavik.best.libfacestickercamera.resource.facemesh;

import android.graphics.PointF;

public class FacePoints2 {
    /**
     * Mutable counter shared by every user of the class; it starts at 1 and nothing in this class
     * changes it.
     */
    public static int sampleCount = 1;
    /**
     * Zero-length array: a loop over it runs no iterations, and reading any index throws
     * ArrayIndexOutOfBoundsException. The other emptyIndices fields behave the same way.
     */
    public static int[] emptyIndicesA = new int[0];
    public static int[] emptyIndicesB = new int[0];
    /**
     * Flat list of floats, each between 0 and 1 inclusive, set once at class load. Nothing in this
     * class reads or changes it, so how the values are grouped is decided by the code that uses
     * the array.
     */
    public static float[] triangleCoords = {0.14418605f, 0.49609375f, 0.24186046f, 0.4296875f, 0.19069767f, 0.29492188f, 0.19069767f,
            0.29492188f, 0.24186046f, 0.4296875f, 0.3139535f, 0.42773438f, 0.19069767f, 0.29492188f, 0.3139535f,
            0.42773438f, 0.47906977f, 0.42578125f, 0.19069767f, 0.29492188f, 0.47906977f, 0.42578125f, 0.73255813f,
            0.26757812f, 0.73255813f, 0.26757812f, 0.6372093f, 0.41210938f, 0.47906977f, 0.42578125f, 0.73255813f,
            0.26757812f, 0.6976744f, 0.41796875f, 0.6372093f, 0.41210938f, 0.83255816f, 0.49023438f, 0.6976744f,
            0.41796875f, 0.73255813f, 0.26757812f, 0.14418605f, 0.49609375f, 0.23023255f, 0.7519531f, 0.24186046f,
            0.4296875f, 0.24186046f, 0.4296875f, 0.23023255f, 0.7519531f, 0.36511627f, 0.7089844f, 0.24186046f,
            0.4296875f, 0.36511627f, 0.7089844f, 0.3906977f, 0.60546875f, 0.24186046f, 0.4296875f, 0.3906977f,
            0.60546875f, 0.3139535f, 0.42773438f, 0.3139535f, 0.42773438f, 0.3906977f, 0.60546875f, 0.47906977f,
            0.42578125f, 0.3906977f, 0.60546875f, 0.47906977f, 0.5703125f, 0.47906977f, 0.42578125f, 0.5651163f,
            0.6015625f, 0.47906977f, 0.5703125f, 0.47906977f, 0.42578125f, 0.6372093f, 0.41210938f, 0.5651163f,
            0.6015625f, 0.47906977f, 0.42578125f, 0.6976744f, 0.41796875f, 0.5651163f, 0.6015625f, 0.6372093f,
            0.41210938f, 0.6976744f, 0.41796875f, 0.5837209f, 0.69921875f, 0.5651163f, 0.6015625f, 0.6976744f,
            0.41796875f, 0.7651163f, 0.75f, 0.5837209f, 0.69921875f, 0.83255816f, 0.49023438f, 0.7651163f, 0.75f,
            0.6976744f, 0.41796875f, 0.36511627f, 0.7089844f, 0.40930232f, 0.7109375f, 0.3906977f, 0.60546875f,
            0.3906977f, 0.60546875f, 0.40930232f, 0.7109375f, 0.47906977f, 0.5703125f, 0.40930232f, 0.7109375f,
            0.47674417f, 0.6796875f, 0.47906977f, 0.5703125f, 0.5488372f, 0.7050781f, 0.47674417f, 0.6796875f,
            0.47906977f, 0.5703125f, 0.5651163f, 0.6015625f, 0.5488372f, 0.7050781f, 0.47906977f, 0.5703125f,
            0.5837209f, 0.69921875f, 0.5488372f, 0.7050781f, 0.5651163f, 0.6015625f, 0.23023255f, 0.7519531f,
            0.32790697f, 0.84765625f, 0.36511627f, 0.7089844f, 0.32790697f, 0.84765625f, 0.40930232f, 0.7109375f,
            0.36511627f, 0.7089844f, 0.32790697f, 0.84765625f, 0.4883721f, 0.9042969f, 0.40930232f, 0.7109375f,
            0.40930232f, 0.7109375f, 0.4883721f, 0.9042969f, 0.47674417f, 0.6933594f, 0.5488372f, 0.71484375f,
            0.4883721f, 0.9042969f, 0.47674417f, 0.6933594f, 0.66976744f, 0.84375f, 0.4883721f, 0.9042969f, 0.5488372f,
            0.71484375f, 0.66976744f, 0.84375f, 0.5488372f, 0.71484375f, 0.5837209f, 0.69921875f, 0.7651163f, 0.75f,
            0.66976744f, 0.84375f, 0.5837209f, 0.69921875f, 1.0f, 0.0f, 0.73255813f, 0.26757812f, 0.47209302f, 0.0f,
            1.0f, 0.0f, 0.83255816f, 0.49023438f, 0.73255813f, 0.26757812f, 1.0f, 0.0f, 1.0f, 1.0f, 0.83255816f,
            0.49023438f, 1.0f, 1.0f, 0.7651163f, 0.75f, 0.83255816f, 0.49023438f, 1.0f, 1.0f, 0.66976744f, 0.84375f,
            0.7651163f, 0.75f, 1.0f, 1.0f, 0.4883721f, 0.9042969f, 0.66976744f, 0.84375f, 0.0f, 1.0f, 1.0f, 1.0f,
            0.4883721f, 0.9042969f, 0.0f, 1.0f, 0.4883721f, 0.9042969f, 0.32790697f, 0.84765625f, 0.0f, 1.0f,
            0.32790697f, 0.84765625f, 0.23023255f, 0.7519531f, 0.0f, 1.0f, 0.23023255f, 0.7519531f, 0.14418605f,
            0.49609375f, 0.0f, 0.0f, 0.0f, 1.0f, 0.14418605f, 0.49609375f, 0.0f, 0.0f, 0.14418605f, 0.49609375f,
            0.19069767f, 0.29492188f, 0.0f, 0.0f, 0.19069767f, 0.29492188f, 0.47209302f, 0.0f, 0.19069767f, 0.29492188f,
            0.73255813f, 0.26757812f, 0.47209302f, 0.0f};
    public static int[] emptyIndicesD = new int[0];
    public static int[] emptyIndicesE = new int[0];
    /**
     * Twelve values, each 0 or 1, set at class load.
     */
    public static float[] quadCoords = {0.0f, 0.0f, 0.0f, 1.0f, 1.0f, 0.0f, 1.0f, 0.0f, 1.0f, 1.0f, 0.0f, 1.0f};
    public static int[] emptyIndicesG = new int[0];
    public static int[] emptyIndicesH = new int[0];
    /**
     * Holds the same twelve values as quadCoords but is a separate array, so writing into one
     * leaves the other unchanged.
     */
    public static float[] quadCoordsB = {0.0f, 0.0f, 0.0f, 1.0f, 1.0f, 0.0f, 1.0f, 0.0f, 1.0f, 1.0f, 0.0f, 1.0f};
    /**
     * Sixteen values in runs of four: in each run the first two are -1 or 1, and the last two are
     * always 0 and 1.
     */
    public static float[] gridCoords = {-1.0f, -1.0f, 0.0f, 1.0f, 1.0f, -1.0f, 0.0f, 1.0f, -1.0f, 1.0f, 0.0f, 1.0f, 1.0f, 1.0f, 0.0f, 1.0f};
    /**
     * Eight values, each 0 or 1, kept apart from the other tables.
     */
    public static float[] uvQuadCoords = {0.0f, 1.0f, 1.0f, 1.0f, 0.0f, 0.0f, 1.0f, 0.0f};
    /**
     * Zero-filled scratch arrays of fixed length, four or two floats each. They are static, so two
     * pieces of code using the same array at once overwrite each other's values.
     */
    public static float[] tempQuad1 = new float[4];
    public static float[] tempPair1 = new float[2];
    public static float[] tempQuad2 = new float[4];
    public static float[] tempPair2 = new float[2];
    public static float[] tempQuad3 = new float[4];
    public static float[] tempPair3 = new float[2];
    public static float[] tempQuad4 = new float[4];
    public static float[] tempPair4 = new float[2];
    /**
     * Every PointF here starts at (0,0) and is one shared instance per field. Code that stores a
     * reference to one of these points keeps seeing later writes made by other callers.
     */
    public static PointF pointU = new PointF();
    public static PointF pointV = new PointF();
    public static PointF pointW = new PointF();
    public static PointF pointX = new PointF();
    public static PointF pointY = new PointF();
    public static PointF pointZ = new PointF();
    public static PointF pointA = new PointF();
    public static PointF pointB = new PointF();
    public static PointF pointC = new PointF();
    public static PointF pointD = new PointF();
    public static PointF pointE = new PointF();
    public static PointF pointF = new PointF();
    public static PointF pointG = new PointF();
    public static PointF pointH = new PointF();
    public static PointF pointI = new PointF();
    public static PointF pointJ = new PointF();
    public static PointF pointK = new PointF();
    public static PointF pointL = new PointF();
    public static PointF pointM = new PointF();
    public static PointF pointN = new PointF();
    public static PointF pointO = new PointF();
    public static PointF pointP = new PointF();
    public static PointF pointQ = new PointF();
    public static PointF pointR = new PointF();
    public static PointF pointS = new PointF();
    public static PointF pointT = new PointF();
    public static PointF pointUpper = new PointF();
    public static PointF pointV2 = new PointF();
    public static PointF pointW2 = new PointF();
    public static PointF pointX2 = new PointF();
    public static PointF pointY2 = new PointF();
    public static PointF pointZ2 = new PointF();
    public static PointF pointAa = new PointF();
    public static PointF pointAb = new PointF();
    public static PointF pointAc = new PointF();
    public static PointF pointAd = new PointF();
    /**
     * Two-element float scratch vectors, zero-filled at class load and shared in the same way as
     * the PointF fields.
     */
    public static float[] vecAe = new float[2];
    public static float[] vecAf = new float[2];
    public static float[] vecAg = new float[2];
    public static float[] vecAh = new float[2];
    public static float[] vecAi = new float[2];
    public static float[] vecAj = new float[2];
    public static float[] vecAk = new float[2];
    public static float[] vecAl = new float[2];
    public static float[] vecAm = new float[2];
    public static float[] vecAn = new float[2];
}
