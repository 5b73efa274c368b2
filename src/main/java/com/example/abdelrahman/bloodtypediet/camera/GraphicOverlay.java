package com.example.abdelrahman.bloodtypediet.camera;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Draws the graphics added to it on top of the camera preview. Trackers add and remove graphics
 * from the detector's thread, so the list is guarded by a lock and redraws go through
 * postInvalidate. Graphics draw in camera picture coordinates.
 */
public class GraphicOverlay extends View {
    private final Object mLock = new Object();
    private final List<Graphic<?>> mGraphics = new ArrayList<>();

    public GraphicOverlay(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void add(Graphic<?> graphic) {
        synchronized (mLock) {
            mGraphics.add(graphic);
        }
        postInvalidate();
    }

    public void remove(Graphic<?> graphic) {
        synchronized (mLock) {
            mGraphics.remove(graphic);
        }
        postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        synchronized (mLock) {
            for (Graphic<?> graphic : mGraphics) {
                graphic.draw(canvas);
            }
        }
    }

    /**
     * One item drawn on the overlay. updateItem gets the latest state of the tracked item.
     */
    public abstract static class Graphic<T> {
        private final GraphicOverlay mOverlay;

        public Graphic(GraphicOverlay overlay) {
            mOverlay = overlay;
        }

        public abstract void draw(Canvas canvas);

        public abstract void updateItem(T item);

        // safe from any thread
        public void postInvalidate() {
            mOverlay.postInvalidate();
        }
    }
}
