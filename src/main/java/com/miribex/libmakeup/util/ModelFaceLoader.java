/*
 * Detects face points on a bundled model image on a background thread and hands them to a callback
 * on the main thread. loadFaceData stores the callback and starts a thread running run(). run()
 * decodes the asset, runs detection, and posts the points through a main-looper Handler.
 */
package com.miribex.libmakeup.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

import com.miribex.libbeautycommon.face.FacePointsDetector;
import com.miribex.libbeautycommon.util.BitmapUtil;

/**
 * async loader for model face data, to avoid blocking UI
 */

public class ModelFaceLoader implements Runnable  {

    public interface FaceDataCallback {
        void  onFaceDataReady(float[] faceData);
    }

    private Handler handler = new Handler(Looper.getMainLooper());
    private Context context;
    private FaceDataCallback callback;

    public ModelFaceLoader(Context context) {
        this.context = context;
    }

    public void loadFaceData(FaceDataCallback callback) {
        // Each call starts a new thread, but they all share this one field, so a later call
        // replaces the callback that earlier threads report to.
        this.callback = callback;
        new Thread(this).start();
    }

    @Override
    public void run() {
        final Bitmap bitmap = BitmapUtil.decodeAsset(context.getResources(), "makeup/model.png");
        final FacePointsDetector faceModel = new FacePointsDetector();
        faceModel.detect(context, bitmap);
        handler.post(new Runnable() {
            @Override
            public void run() {
                // The callback is read when the posted runnable runs, so a null callback skips
                // delivery.
                if (callback != null) {
                    callback.onFaceDataReady(faceModel.getFacePoints());
                }
            }
        });
    }
}
