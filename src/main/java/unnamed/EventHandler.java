/*
 * Main-thread handler that runs ActivityAction messages against its activity; when the activity is
 * finishing, the action goes back on the PendingMessageQueue instead of running.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

final class EventHandler extends Handler {

    private EventManagerActivity activity;

    EventHandler(EventManagerActivity activity, Looper looper) {
        super(looper);
        this.activity = activity;
    }

    @Override
    public final void handleMessage(Message message) {
        // The cast comes before the what check, so every message sent here must carry an
        // ActivityAction or null in obj.
        ActivityAction com = (ActivityAction) message.obj;
        if (activity.isFinishing()) {
            PendingMessageQueue.getInstance().enqueue(com);
            return;
        }
        switch (message.what) {
            // Only what == 1 performs the action; other codes get default Handler handling.
            case 1: {
                com.perform(activity);
                break;
            }
            default: {
                super.handleMessage(message);
                break;
            }
        }
    }
}
