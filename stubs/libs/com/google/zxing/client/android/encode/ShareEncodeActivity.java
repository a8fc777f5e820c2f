/*
 * Stand-in for ZXing's Android app class com.google.zxing.client.android.encode.ShareEncodeActivity
 * (the app module is served by no registry): shows the QR code of the intent's "ENCODE_DATA" extra,
 * made by QRCodeEncoder; closes when it cannot be encoded.
 */
package com.google.zxing.client.android.encode;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.widget.ImageView;

import com.brinodex.sync.R;

public final class ShareEncodeActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final ImageView image = new ImageView(this);
        setContentView(image);
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        try {
            new QRCodeEncoder(this, getIntent()).requestBarcode(new Handler() {
                @Override
                public void handleMessage(Message message) {
                    if (message.what == R.id.encode_succeeded) {
                        image.setImageBitmap((Bitmap) message.obj);
                    } else {
                        finish();
                    }
                }
            }, Math.min(metrics.widthPixels, metrics.heightPixels) * 7 / 8);
        } catch (IllegalArgumentException e) {
            finish();
        }
    }
}
