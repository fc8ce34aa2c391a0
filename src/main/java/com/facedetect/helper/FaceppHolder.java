package com.facedetect.helper;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

/**
 * Follows how the device is held, from the accelerometer, so that faces are looked for the right
 * way up: orientation 0 upright, 1 lying on its left side, 2 on its right side, 3 upside down.
 */
public class FaceppHolder implements SensorEventListener {
    public int orientation;

    public FaceppHolder(Context context) {
        SensorManager manager = (SensorManager) context.getApplicationContext().getSystemService(Context.SENSOR_SERVICE);
        Sensor accelerometer = manager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        if (accelerometer != null) {
            manager.registerListener(this, accelerometer, SensorManager.SENSOR_DELAY_NORMAL);
        }
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        float x = event.values[0];
        float y = event.values[1];
        // Gravity pulls along the axis that points down; x is positive when the left edge is down.
        if (Math.abs(x) > Math.abs(y)) {
            orientation = x > 0 ? 1 : 2;
        } else {
            orientation = y >= 0 ? 0 : 3;
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
