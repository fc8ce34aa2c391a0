package com.melralin.libfuncview.effect.onlinestore.resource;

import android.content.Context;

/**
 * The effect library's online resource manager; init hands it the application context.
 */
public class OnlineResourceManager {
    private static OnlineResourceManager instance;
    private Context context;

    public static synchronized OnlineResourceManager getInstance() {
        if (instance == null) {
            instance = new OnlineResourceManager();
        }
        return instance;
    }

    public void init(Context context) {
        this.context = context.getApplicationContext();
    }
}
