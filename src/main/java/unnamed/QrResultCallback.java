/*
 * Receives the core state string. If the string is non-null and the fragment still needsQr, it
 * starts a QrCodeTask that encodes the string at the measured qrSize and reports to the fragment's
 * handler.
 */
package unnamed;

final class QrResultCallback implements TaskCallback
{
	private QrGenerateRunnable runnable;
	
	QrResultCallback(QrGenerateRunnable qrGenerateRunnable)
	{
		this.runnable = qrGenerateRunnable;
	}

    @Override
    public final void onComplete(TaskState state, Object result)
    {
        // result must be a String or null; state is not read.
        String qrString = (String)result;
        if ((qrString != null) )
        {
        	ShowMasterQRFragment fragment = this.runnable.preDrawListener.fragment;
        	// The QR image is generated only once per fragment
        	if(fragment.needsQr){
                int qr_code_width = fragment.qrSize;

                // An IllegalArgumentException from creating or starting the task is swallowed, and
                // needsQr is cleared either way.
                try {
                	fragment.qrTask = new QrCodeTask(qrString);
                	
                	fragment.qrTask.start(fragment.handler, qr_code_width);
                } catch (IllegalArgumentException e) {
                }
                fragment.needsQr = false;
                return;
        	}
        }
    }  
}
