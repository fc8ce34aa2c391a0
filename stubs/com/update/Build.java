// Stand-in for the update library's request (com.update.Build and its Builder): the activity that
// shows the update dialog, the dialog and result callbacks, and the test-server flag.
package com.update;

import android.app.Activity;

/**
 * Carries the builder's activity, callbacks and test flag into UpdateLib.check, which reads these
 * package-private fields directly; callbacks left unset stay null.
 */
public class Build {
    final Activity activity;
    final UpdateLib.EventCallback eventCallback;
    final UpdateLib.CheckListener checkListener;
    final boolean test;

    private Build(Builder builder) {
        activity = builder.activity;
        eventCallback = builder.eventCallback;
        checkListener = builder.checkListener;
        test = builder.test;
    }

    public static class Builder {
        private final Activity activity;
        private UpdateLib.EventCallback eventCallback;
        private UpdateLib.CheckListener checkListener;
        private boolean test;

        public Builder(Activity activity) {
            this.activity = activity;
        }

        public Builder setEventCallback(UpdateLib.EventCallback eventCallback) {
            this.eventCallback = eventCallback;
            return this;
        }

        public Builder setCheckListener(UpdateLib.CheckListener checkListener) {
            this.checkListener = checkListener;
            return this;
        }

        public Builder isTest(boolean test) {
            this.test = test;
            return this;
        }

        public Build build() {
            return new Build(this);
        }
    }
}
