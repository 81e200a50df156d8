/*
 * Stand-in for the mylhyl Android-ZXing scanner library (com.mylhyl:zxingscanner), which no
 * registry serves; written from the app's calls (TaskQrCodeScannerActivity).
 */
package com.mylhyl.zxing.scanner;

import android.graphics.Bitmap;

import com.google.zxing.Result;
import com.google.zxing.client.result.ParsedResult;

/**
 * Called by {@link ScannerView} on the main thread when a code has been decoded.
 */
public interface OnScannerCompletionListener {
    /**
     * @param rawResult    the decoded code
     * @param parsedResult the code's content parsed by type (text, URI, product ...)
     * @param barcode      greyscale picture of the decoded frame, or null unless
     *                     {@link ScannerOptions.Builder#setCreateQrThumbnail(boolean)} is on
     */
    void OnScannerCompletion(Result rawResult, ParsedResult parsedResult, Bitmap barcode);
}
