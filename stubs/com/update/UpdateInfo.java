// Stand-in for the update library's check result (com.update): whether the new version must be
// installed before the app can be used.
package com.update;

public class UpdateInfo {
    private final boolean forceUpdate;

    public UpdateInfo(boolean forceUpdate) {
        this.forceUpdate = forceUpdate;
    }

    public boolean isForceUpdate() {
        return forceUpdate;
    }
}
