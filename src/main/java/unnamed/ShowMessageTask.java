/*
 * Posted by Dialogs.show. When run, it passes the context, message and extra options to the chosen
 * ComponentLauncher, so the launch happens on the thread that runs the task.
 */
package unnamed;

import android.content.Context;

final class ShowMessageTask implements Runnable {
    private ComponentLauncher strategy;
    private Context context;
    private String message;
    private Object[] args;

    ShowMessageTask(ComponentLauncher strategy, Context context, String message, Object[] args) {
        this.strategy = strategy;
        this.context = context;
        this.message = message;
        this.args = args;
    }

    @Override
    public final void run() {
        strategy.launch(context, message, args);
    }
}
