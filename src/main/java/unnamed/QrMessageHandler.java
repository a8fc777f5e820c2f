/*
 * Handles messages for ShowMasterQRFragment, whose handler is passed to QrCodeTask.start. A
 * QR_GENERATED message shows the bitmap in place of the progress bar; a QR_GENERATION_FAILED
 * message drops the task and shows an error. Any other message is ignored.
 */
package unnamed;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.brinodex.sync.R;

final class QrMessageHandler extends Handler
{
    private ShowMasterQRFragment fragment;

    QrMessageHandler(ShowMasterQRFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public final void handleMessage(Message message)
    {
        switch (message.what)
        {
            case R.id.QR_GENERATED:
                // message.obj must hold the generated Bitmap.
                Bitmap bitmap = (Bitmap)message.obj;
                fragment.qrImage.setImageBitmap(bitmap);
                fragment.progressBar.setVisibility(View.INVISIBLE);
                fragment.qrImage.setVisibility(View.VISIBLE);
                break;
            case R.id.QR_GENERATION_FAILED :
                // On failure the progress bar stays visible, and needsQr was already cleared, so
                // no further generation starts.
                fragment.qrTask = null;
                Dialogs.showLong(fragment.getActivity(), "Generate qr error");
                return;
        }

    }
}
