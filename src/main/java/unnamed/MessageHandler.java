package unnamed;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.widget.ImageView;

/**
 * The no-argument Handler constructor binds to the looper of the thread that creates it.
 */
final class MessageHandler extends Handler {
  private QrCodeDialog owner;

  /**
   * message handler that sets the view based on the message type
   * @param owner dialog to update
   */
  MessageHandler(QrCodeDialog owner) {
    super();
    this.owner = owner;
  }

  /**
   * sets the image in the dialog based on message id's
   */
  @Override
  public final void handleMessage(Message message) {
    switch (message.what) {
      default:
        // Other message ids are ignored.
        return;

      case 2131623946:
        // For this message id, obj must be a Bitmap.
        Bitmap bitmap = (Bitmap)message.obj;

        ImageView imageview = owner.qrImage;
        imageview.setImageBitmap(bitmap);
        return;

      case 2131623945:
        QrCodeDialog.clearQrTask(owner);
        return;
    }
  }
}
