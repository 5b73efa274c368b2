/*
 * Stand-in for Google Play services' vision Detector (Play services can't be had here). Instead
 * of taking camera frames from the real CameraSource, it gets each picture as ARGB pixels from
 * the stand-in CameraSource through the package-private receivePicture, has its subclass find the
 * items in it, and hands them to its processor. It needs no downloaded parts, so it is always
 * operational.
 */
package com.google.android.gms.vision;

import android.util.SparseArray;

public abstract class Detector<T> {
    private final Object mLock = new Object();
    private Processor<T> mProcessor;

    public void setProcessor(Processor<T> processor) {
        synchronized (mLock) {
            mProcessor = processor;
        }
    }

    public boolean isOperational() {
        return true;
    }

    /** Releases the processor too; a second call does nothing. */
    public void release() {
        synchronized (mLock) {
            if (mProcessor != null) {
                mProcessor.release();
                mProcessor = null;
            }
        }
    }

    /** Stand-in hook: the camera hands a picture here (pixels row by row, 0xAARRGGBB). */
    void receivePicture(int width, int height, int[] argbPixels) {
        SparseArray<T> items = detectPicture(width, height, argbPixels);
        synchronized (mLock) {
            if (mProcessor != null) {
                mProcessor.receiveDetections(new Detections<>(items));
            }
        }
    }

    /** Stand-in only: finds the items in one picture, keyed by item id (empty when none). */
    protected abstract SparseArray<T> detectPicture(int width, int height, int[] argbPixels);

    public interface Processor<T> {
        void receiveDetections(Detections<T> detections);

        void release();
    }

    public static class Detections<T> {
        private final SparseArray<T> mDetectedItems;

        Detections(SparseArray<T> detectedItems) {
            mDetectedItems = detectedItems;
        }

        public SparseArray<T> getDetectedItems() {
            return mDetectedItems;
        }
    }
}
