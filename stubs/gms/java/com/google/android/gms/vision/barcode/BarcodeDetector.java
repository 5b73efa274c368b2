/*
 * Stand-in for Google Play services' vision BarcodeDetector (Play services can't be had here).
 * Decoding is handed on to ZXing: a MultiFormatReader (all formats, TRY_HARDER) reads the
 * picture's luminance and gives at most one barcode per picture; none found gives empty
 * detections. Item ids are stable per raw value: the same text always gets the same id.
 */
package com.google.android.gms.vision.barcode;

import android.content.Context;
import android.util.SparseArray;

import com.google.android.gms.vision.Detector;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.LuminanceSource;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.ReaderException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

import java.util.EnumMap;
import java.util.HashMap;
import java.util.Map;

public final class BarcodeDetector extends Detector<Barcode> {
    private final Map<String, Integer> mIds = new HashMap<>();

    private BarcodeDetector() {
    }

    @Override
    protected SparseArray<Barcode> detectPicture(int width, int height, int[] argbPixels) {
        SparseArray<Barcode> items = new SparseArray<>();
        Result result = decode(width, height, argbPixels);
        if (result != null && result.getText() != null) {
            items.put(idFor(result.getText()), new Barcode(result.getText(), result.getResultPoints()));
        }
        return items;
    }

    private synchronized int idFor(String rawValue) {
        Integer id = mIds.get(rawValue);
        if (id == null) {
            id = mIds.size();
            mIds.put(rawValue, id);
        }
        return id;
    }

    /** ZXing's reading of the picture (pixels row by row, 0xAARRGGBB), or null if none. */
    static Result decode(int width, int height, int[] argbPixels) {
        LuminanceSource source = new RGBLuminanceSource(width, height, argbPixels);
        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
        try {
            return new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(source)), hints);
        } catch (ReaderException e) {
            return null;
        }
    }

    public static class Builder {
        public Builder(Context context) {
        }

        public BarcodeDetector build() {
            return new BarcodeDetector();
        }
    }
}
