/*
 * Stand-in for Google Play services' vision Barcode (Play services can't be had here). It holds
 * what the stand-in BarcodeDetector got from ZXing: the decoded text as rawValue, and ZXing's
 * result points, whose enclosing box getBoundingBox gives (for a 1D code ZXing gives two points
 * on one scan line, so that box may be only a line).
 */
package com.google.android.gms.vision.barcode;

import android.graphics.Rect;

import com.google.zxing.ResultPoint;

public class Barcode {
    public String rawValue;

    private final ResultPoint[] mPoints;

    Barcode(String rawValue, ResultPoint[] points) {
        this.rawValue = rawValue;
        mPoints = points == null ? new ResultPoint[0] : points.clone();
    }

    /** The smallest box (in picture pixels) holding ZXing's result points; empty if none. */
    public Rect getBoundingBox() {
        float left = Float.MAX_VALUE;
        float top = Float.MAX_VALUE;
        float right = -Float.MAX_VALUE;
        float bottom = -Float.MAX_VALUE;
        boolean any = false;
        for (ResultPoint point : mPoints) {
            if (point == null) {
                continue;
            }
            any = true;
            left = Math.min(left, point.getX());
            top = Math.min(top, point.getY());
            right = Math.max(right, point.getX());
            bottom = Math.max(bottom, point.getY());
        }
        if (!any) {
            return new Rect();
        }
        return new Rect((int) Math.floor(left), (int) Math.floor(top),
                (int) Math.ceil(right), (int) Math.ceil(bottom));
    }
}
