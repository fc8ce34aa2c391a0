// Stand-in for the com.le.fly ad SDK's activity-lifecycle monitor: there is no ad server here, so it watches nothing.
package com.le.fly.monitor.lifecycle;

import android.app.Application;

public class AdLifecycle {
    private static final AdLifecycle instance = new AdLifecycle();

    public static AdLifecycle getInstance() {
        return instance;
    }

    public void register(Application application) {
    }

    public void unregister(Application application) {
    }
}
