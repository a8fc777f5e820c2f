/*
 * Triggers update checks from activity starts: the constructor hands a pG listener to tt, and each
 * onActivityStarted that finds signalExternallyReady true submits checkForUpdates to the executor.
 */
package com.crashlytics.android.beta;

import android.annotation.TargetApi;
import android.app.Activity;

import java.util.concurrent.ExecutorService;

import unnamed.pG;
import unnamed.tT;

@TargetApi(14)
class ActivityLifecycleCheckForUpdatesController extends AbstractCheckForUpdatesController
{

    public ActivityLifecycleCheckForUpdatesController(tT tt, ExecutorService executorservice)
    {
        executorService = executorservice;
        tt.a(callbacks);
    }

    /**
     * Returns true unconditionally for this controller.
     */
    @Override
    public boolean isActivityLifecycleTriggered()
    {
        return true;
    }

    // Runs the update check in the background whenever an activity starts and the controller is ready
    private final pG callbacks = new pG() {

        @Override
        public void onActivityStarted(Activity activity)
        {
            if (signalExternallyReady())
            {
                // Submitting the work keeps checkForUpdates off the thread that delivers the start
                // event.
                executorService.submit(new Runnable() {

                    @Override
                    public void run()
                    {
                        checkForUpdates();
                    }
                });
            }
        }
    };
    /**
     * Set once in the constructor, before callbacks is passed to tt.
     */
    final ExecutorService executorService;

}
