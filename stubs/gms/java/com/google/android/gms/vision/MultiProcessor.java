/*
 * Stand-in for Google Play services' vision MultiProcessor (Play services can't be had here).
 * It keeps one tracker per item id: a newly detected id gets a tracker from the factory
 * (onNewItem, then onUpdate), a tracked id gets onUpdate, and a tracked id missing from the
 * latest detections gets onDone at once and is forgotten (no grace frames as in the real one).
 * release() ends every tracker with onDone.
 */
package com.google.android.gms.vision;

import android.util.SparseArray;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class MultiProcessor<T> implements Detector.Processor<T> {
    private final Factory<T> mFactory;
    private final Map<Integer, Tracker<T>> mTrackers = new LinkedHashMap<>();

    private MultiProcessor(Factory<T> factory) {
        mFactory = factory;
    }

    @Override
    public synchronized void receiveDetections(Detector.Detections<T> detections) {
        SparseArray<T> items = detections.getDetectedItems();
        for (int i = 0; i < items.size(); i++) {
            int id = items.keyAt(i);
            T item = items.valueAt(i);
            Tracker<T> tracker = mTrackers.get(id);
            if (tracker == null) {
                tracker = mFactory.create(item);
                if (tracker == null) {
                    continue;
                }
                mTrackers.put(id, tracker);
                tracker.onNewItem(id, item);
            }
            tracker.onUpdate(detections, item);
        }
        List<Tracker<T>> gone = new ArrayList<>();
        for (Iterator<Map.Entry<Integer, Tracker<T>>> it = mTrackers.entrySet().iterator(); it.hasNext(); ) {
            Map.Entry<Integer, Tracker<T>> entry = it.next();
            if (items.indexOfKey(entry.getKey()) < 0) {
                gone.add(entry.getValue());
                it.remove();
            }
        }
        for (Tracker<T> tracker : gone) {
            tracker.onDone();
        }
    }

    @Override
    public synchronized void release() {
        List<Tracker<T>> all = new ArrayList<>(mTrackers.values());
        mTrackers.clear();
        for (Tracker<T> tracker : all) {
            tracker.onDone();
        }
    }

    public interface Factory<T> {
        Tracker<T> create(T item);
    }

    public static class Builder<T> {
        private final Factory<T> mFactory;

        public Builder(Factory<T> factory) {
            if (factory == null) {
                throw new IllegalArgumentException("No factory supplied.");
            }
            mFactory = factory;
        }

        public MultiProcessor<T> build() {
            return new MultiProcessor<>(mFactory);
        }
    }
}
