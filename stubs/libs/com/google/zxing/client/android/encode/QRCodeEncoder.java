/*
 * Stand-in for ZXing's Android app class com.google.zxing.client.android.encode.QRCodeEncoder (the
 * app module is served by no registry): encodes a text as a QR code through zxing core, off the
 * main thread, and hands the bitmap to the caller's handler as R.id.encode_succeeded (obj = the
 * Bitmap), or R.id.encode_failed.
 */
package com.google.zxing.client.android.encode;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;

import com.brinodex.sync.R;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

public final class QRCodeEncoder {

    private final String contents;

    public QRCodeEncoder(String contents) {
        if (contents == null || contents.length() == 0) {
            throw new IllegalArgumentException("No contents to encode");
        }
        this.contents = contents;
    }

    /** Encodes the intent's "ENCODE_DATA" extra. */
    public QRCodeEncoder(Context context, Intent intent) {
        this(intent.getStringExtra("ENCODE_DATA"));
    }

    public void requestBarcode(final Handler handler, final int dimension) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    handler.obtainMessage(R.id.encode_succeeded, encodeAsBitmap(dimension)).sendToTarget();
                } catch (WriterException | IllegalArgumentException e) {
                    handler.obtainMessage(R.id.encode_failed).sendToTarget();
                }
            }
        }).start();
    }

    private Bitmap encodeAsBitmap(int dimension) throws WriterException {
        BitMatrix matrix = new QRCodeWriter().encode(contents, BarcodeFormat.QR_CODE, dimension, dimension);
        int width = matrix.getWidth();
        int height = matrix.getHeight();
        int[] pixels = new int[width * height];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                pixels[y * width + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        return bitmap;
    }
}
