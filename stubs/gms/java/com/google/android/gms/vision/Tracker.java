/*
 * Stand-in for Google Play services' vision Tracker (Play services can't be had here). Same
 * callbacks, all empty; the stand-in MultiProcessor calls them as items come and go.
 */
package com.google.android.gms.vision;

public class Tracker<T> {
    public void onNewItem(int id, T item) {
    }

    public void onUpdate(Detector.Detections<T> detections, T item) {
    }

    public void onDone() {
    }
}
