// Stand-in for GPUImage's native helper library (the forked GPUImageNativeLibrary with its
// "gpuimage-library" .so). There is no native library on this host, so loading it fails the way
// System.loadLibrary does; the caller catches it.
package jp.co.cyberagent.android.gpuimage;

import android.content.Context;

public class GPUImageNativeLibrary {

    public static boolean initGpuNativeLibrary(Context context) {
        throw new UnsatisfiedLinkError("gpuimage-library is not available on this host");
    }
}
