package com.miribex.libbeautycommon.material.task;

/** The tasks run for a material, such as its download. */
public class MaterialTasks {

    public interface MaterialTaskListener {
        /** values[0] is the percent done. */
        void onProgress(Integer... values);

        /** A Boolean: true when the task succeeded. */
        void onResult(Object resultObject);

        void onFail();
    }
}
