package com.example.abdelrahman.bloodtypediet.camera;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.vision.barcode.Barcode;

/**
 * Outlines one tracked barcode. The first time it sees a barcode value it sends that value to
 * SendBarcode on the UI thread; later updates of the same barcode only move the box.
 */
class BarcodeGraphic extends GraphicOverlay.Graphic<Barcode> {
    private final SendBarcode sendBarC;
    private final Paint mRectPaint;
    // updates come from the detector's thread, SendBarcode expects the UI thread
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private volatile Barcode mBarcode;
    private String mSentValue;

    BarcodeGraphic(GraphicOverlay overlay, SendBarcode send) {
        super(overlay);
        sendBarC = send;
        mRectPaint = new Paint();
        mRectPaint.setColor(Color.GREEN);
        mRectPaint.setStyle(Paint.Style.STROKE);
        mRectPaint.setStrokeWidth(4.0f);
    }

    @Override
    public void updateItem(Barcode barcode) {
        mBarcode = barcode;
        postInvalidate();
        final String value = barcode.rawValue;
        if (value != null && !value.equals(mSentValue)) {
            mSentValue = value;
            mMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    sendBarC.updateData(value);
                }
            });
        }
    }

    @Override
    public void draw(Canvas canvas) {
        Barcode barcode = mBarcode;
        if (barcode == null) {
            return;
        }
        canvas.drawRect(barcode.getBoundingBox(), mRectPaint);
    }
}
