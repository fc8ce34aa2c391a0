package com.miribex.libbeautycommon.filter;

/** The effect's amount, 0..1. */
public interface IntensityAdjustable {
    void setIntensity(float intensity);
}
