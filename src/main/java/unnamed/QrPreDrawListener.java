/*
 * Waits for the QR image's first pre-draw, when its measured width is known. It stores that width
 * as the QR size, posts QrGenerateRunnable to the main looper and removes itself, so this happens
 * once.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;
import android.view.ViewTreeObserver;

final class QrPreDrawListener implements ViewTreeObserver.OnPreDrawListener
{
	final ShowMasterQRFragment fragment;

    QrPreDrawListener(ShowMasterQRFragment fragment)
    {
    	this.fragment = fragment;
    }

    @Override
    public final boolean onPreDraw()
    {
    	fragment.qrSize = fragment.qrImage.getMeasuredWidth();
        new Handler(Looper.getMainLooper()).post(new QrGenerateRunnable(this));
        fragment.qrImage.getViewTreeObserver().removeOnPreDrawListener(this);
        // Returning true lets the current draw go ahead.
        return true;
    }
}
