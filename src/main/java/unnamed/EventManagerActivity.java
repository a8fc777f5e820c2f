/*
 * Base activity that owns a main-looper EventHandler and makes it the PendingMessageQueue target
 * while visible. The handler is set in onStart and again in onActivityResult, and cleared in
 * onStop only if it is still this activity's. Queued actions therefore run against the activity in
 * front.
 */
package unnamed;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.app.AppCompatActivity;

import com.brinodex.sync.utils.Utils;

public class EventManagerActivity extends AppCompatActivity {

    static {
        Utils.getTag("EventManagerActivity");
    }

    private Handler eventHandler;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        eventHandler = new EventHandler(this, Looper.getMainLooper());
    }

    @Override
    public void onStart() {
        super.onStart();
        PendingMessageQueue.getInstance().setHandler(eventHandler);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Reclaims the queue's handler when a result arrives, in case another activity took it in
        // the meantime.
        PendingMessageQueue.getInstance().setHandler(eventHandler);
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onStop() {
        PendingMessageQueue pendingQueue = PendingMessageQueue.getInstance();
        // The check keeps this activity's stop, which comes after the next activity's start, from
        // clearing the newer activity's handler.
        if (pendingQueue.handler == eventHandler) {
            pendingQueue.handler = null;
        }
        super.onStop();
    }
}
