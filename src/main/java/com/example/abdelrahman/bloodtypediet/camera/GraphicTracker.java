package com.example.abdelrahman.bloodtypediet.camera;

import com.google.android.gms.vision.Detector;
import com.google.android.gms.vision.Tracker;

/**
 * Ties one tracked item to its graphic: the graphic is shown while the item is detected, gets
 * every update, and leaves the overlay when the item is gone. Called off the UI thread.
 */
class GraphicTracker<T> extends Tracker<T> {
    private final GraphicOverlay mOverlay;
    private final GraphicOverlay.Graphic<T> mGraphic;

    GraphicTracker(GraphicOverlay overlay, GraphicOverlay.Graphic<T> graphic) {
        mOverlay = overlay;
        mGraphic = graphic;
    }

    @Override
    public void onNewItem(int id, T item) {
        mOverlay.add(mGraphic);
    }

    @Override
    public void onUpdate(Detector.Detections<T> detections, T item) {
        mGraphic.updateItem(item);
    }

    @Override
    public void onDone() {
        mOverlay.remove(mGraphic);
    }
}
