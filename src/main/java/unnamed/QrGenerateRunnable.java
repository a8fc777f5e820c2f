/*
 * Main-thread step posted by QrPreDrawListener. It submits a CoreStateCallable to the core bridge
 * with a QrResultCallback, or calls Tasks.forError when there is no bridge, in which case the
 * callback is not used.
 */
package unnamed;

final class QrGenerateRunnable implements Runnable
{
    final QrPreDrawListener preDrawListener;
    
    QrGenerateRunnable(QrPreDrawListener qrPreDrawListener)
    {
    	this.preDrawListener = qrPreDrawListener;
    }

    @Override
    public final void run()
    {
        SyncController master = preDrawListener.fragment.syncService;
        QrResultCallback callback = new QrResultCallback(this);
        if (master.coreBridge == null)
            Tasks.forError(null);
        else
            master.coreBridge.submitTask(new CoreStateCallable(), callback, false);
    }    
}
