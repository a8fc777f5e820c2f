package unnamed;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;

import com.brinodex.sync.R;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

/**
 * Renders the QR code of a text on a worker thread. The handler then gets R.id.QR_GENERATED with
 * the square Bitmap as obj, or R.id.QR_GENERATION_FAILED.
 */
final class QrCodeTask implements Runnable {
    private final String contents;
    private Handler handler;
    private int size;

    QrCodeTask(String contents) {
        if (contents == null || contents.length() == 0) {
            throw new IllegalArgumentException("Nothing to encode");
        }
        this.contents = contents;
    }

    /**
     * size is the side of the image in pixels; the code is scaled to fit it.
     */
    final void start(Handler handler, int size) {
        this.handler = handler;
        this.size = size;
        new Thread(this, "QrCodeTask").start();
    }

    @Override
    public final void run() {
        Message message;
        try {
            BitMatrix matrix = new QRCodeWriter().encode(this.contents, BarcodeFormat.QR_CODE, this.size, this.size);
            int width = matrix.getWidth();
            int height = matrix.getHeight();
            int[] pixels = new int[width * height];
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    pixels[y * width + x] = matrix.get(x, y) ? 0xFF000000 : 0xFFFFFFFF;
                }
            }
            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
            message = Message.obtain(this.handler, R.id.QR_GENERATED, bitmap);
        } catch (WriterException | IllegalArgumentException e) {
            message = Message.obtain(this.handler, R.id.QR_GENERATION_FAILED);
        }
        message.sendToTarget();
    }
}
