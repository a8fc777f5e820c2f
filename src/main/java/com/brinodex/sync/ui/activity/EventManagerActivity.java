/*
 * Delivers UiEvents from EventManager to the activity: the handler is registered in onStart and
 * unregistered in onStop, so only started screens receive events. A message with what 1 runs its
 * event against this activity. If the activity is finishing, the event is passed back to
 * EventManager through putEvent instead of being run.
 */
package com.brinodex.sync.ui.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;

import com.brinodex.sync.controllers.EventManager;
import com.brinodex.sync.controllers.UiEvent;

public class EventManagerActivity extends AppCompatActivity {
    private Handler handler;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Bound to the main looper, so events run on the UI thread whichever thread posts them.
        handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(final Message msg) {
                UiEvent event = (UiEvent) msg.obj;
                if (isFinishing()) {
                    EventManager.getInstance().putEvent(event);
                } else {
                    switch (msg.what) {
                    case 1:
                        event.run(EventManagerActivity.this);
                        break;
                    default:
                        super.handleMessage(msg);
                    }
                }
            }
        };
    }

    @Override
    protected void onStart() {
        super.onStart();
        EventManager.getInstance().register(handler);
    }

    @Override
    protected void onStop() {
        EventManager.getInstance().unregister(handler);
        super.onStop();
    }
}
