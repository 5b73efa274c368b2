/*
 * Callback receiving a scanned barcode string; CameraLive implements updateData.
 */
package com.example.abdelrahman.bloodtypediet.camera;

public interface SendBarcode  {
    void updateData(String barcode);
}
