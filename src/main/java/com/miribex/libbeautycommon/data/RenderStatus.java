package com.miribex.libbeautycommon.data;

/** Whether the GL render of the current filters has finished; removing a filter waits for it. */
public class RenderStatus {
    public static boolean isFinishGPURender = true;
}
