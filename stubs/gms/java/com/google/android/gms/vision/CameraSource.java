/*
 * Stand-in for Google Play services' vision CameraSource (Play services can't be had here, and
 * the camera is a device). It opens no camera and draws nothing on the surface: once started,
 * it takes ONE picture from the image file named by the system property "camera.image" (unset or
 * unreadable: start throws IOException), reads its pixels with javax.imageio (the host is a JVM),
 * and hands them to the detector on a background thread, as a camera delivers frames off the UI
 * thread. Facing, preview size and frame rate are accepted and ignored; the picture is used whole.
 * stop() waits until that picture has gone through the detector; starting again takes it again.
 */
package com.google.android.gms.vision;

import android.content.Context;
import android.view.SurfaceHolder;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;

public class CameraSource {
    public static final int CAMERA_FACING_BACK = 0;

    private static final String IMAGE_PROPERTY = "camera.image";

    private final Object mLock = new Object();
    private final Detector<?> mDetector;
    private Thread mFrameThread;
    private boolean mReleased;

    private CameraSource(Detector<?> detector) {
        mDetector = detector;
    }

    /** Takes the picture and sends it to the detector; does nothing if already started. */
    public CameraSource start(SurfaceHolder surfaceHolder) throws IOException {
        synchronized (mLock) {
            if (mReleased) {
                throw new IOException("Camera source was released.");
            }
            if (mFrameThread != null) {
                return this;
            }
            BufferedImage image = takePicture();
            final int width = image.getWidth();
            final int height = image.getHeight();
            final int[] pixels = image.getRGB(0, 0, width, height, null, 0, width);
            mFrameThread = new Thread(new Runnable() {
                @Override
                public void run() {
                    mDetector.receivePicture(width, height, pixels);
                }
            }, "CameraSource frame");
            mFrameThread.setDaemon(true);
            mFrameThread.start();
            return this;
        }
    }

    /** Waits for the picture in hand to be processed. */
    public void stop() {
        Thread thread;
        synchronized (mLock) {
            thread = mFrameThread;
            mFrameThread = null;
        }
        if (thread == null || thread == Thread.currentThread()) {
            return;
        }
        boolean interrupted = false;
        while (thread.isAlive()) {
            try {
                thread.join();
            } catch (InterruptedException e) {
                interrupted = true;
            }
        }
        if (interrupted) {
            Thread.currentThread().interrupt();
        }
    }

    /** Stops, then releases the detector (and so its processor). */
    public void release() {
        synchronized (mLock) {
            mReleased = true;
        }
        stop();
        mDetector.release();
    }

    private static BufferedImage takePicture() throws IOException {
        String path = System.getProperty(IMAGE_PROPERTY);
        if (path == null || path.isEmpty()) {
            throw new IOException("No camera: system property " + IMAGE_PROPERTY + " is not set.");
        }
        File file = new File(path);
        if (!file.canRead()) {
            throw new IOException("Cannot read camera image " + file);
        }
        BufferedImage image = ImageIO.read(file);
        if (image == null) {
            throw new IOException("Not a readable image: " + file);
        }
        return image;
    }

    public static class Builder {
        private final Detector<?> mDetector;

        public Builder(Context context, Detector<?> detector) {
            mDetector = detector;
        }

        public Builder setFacing(int facing) {
            return this;
        }

        public Builder setRequestedPreviewSize(int width, int height) {
            return this;
        }

        public Builder setRequestedFps(float fps) {
            return this;
        }

        public CameraSource build() {
            return new CameraSource(mDetector);
        }
    }
}
