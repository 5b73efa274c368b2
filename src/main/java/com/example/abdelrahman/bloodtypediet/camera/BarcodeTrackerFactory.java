/*
 * Supplies the MultiProcessor with one tracker per detected barcode, pairing a new BarcodeGraphic
 * with a GraphicTracker on the shared overlay.
 */
package com.example.abdelrahman.bloodtypediet.camera;

import com.google.android.gms.vision.MultiProcessor;
import com.google.android.gms.vision.Tracker;
import com.google.android.gms.vision.barcode.Barcode;

class BarcodeTrackerFactory implements MultiProcessor.Factory<Barcode> {
    private GraphicOverlay mGraphicOverlay;
    SendBarcode sendBarC;
    BarcodeTrackerFactory(GraphicOverlay graphicOverlay,SendBarcode send) {
        mGraphicOverlay = graphicOverlay;
        sendBarC=send;
    }

    @Override
    public Tracker<Barcode> create(Barcode barcode) {
        // Every graphic gets the same sendBarC, so all barcodes in view share one SendBarcode.
        BarcodeGraphic graphic = new BarcodeGraphic(mGraphicOverlay,sendBarC);
        return new GraphicTracker<>(mGraphicOverlay, graphic);
    }
}
