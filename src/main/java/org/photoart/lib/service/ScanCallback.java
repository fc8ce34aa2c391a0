/*
 * Receives a finished ScanTask result, delivered on the main thread.
 */
package org.photoart.lib.service;

public interface ScanCallback {
    void onScanFinished(MediaScanResult result);
}
