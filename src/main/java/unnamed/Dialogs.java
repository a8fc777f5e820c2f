/*
 * Static front for three ComponentLauncher strategies. show wraps the message in a ShowMessageTask
 * and posts it to the main looper, so callers on any thread get the toast or dialog once the main
 * thread runs it. hideProgress and isProgressShowing instead call the progress strategy directly
 * on the caller's thread. Each strategy is one static instance, so a new short toast cancels the
 * previous one.
 */
package unnamed;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * Shows toasts and progress dialogs on the main thread.
 */
public final class Dialogs {

    private static ComponentLauncher shortToast    = new ShortToastStrategy();
    private static ComponentLauncher longToast     = new LongToastStrategy();
    private static ComponentLauncher progressStrategy  = new ProgressDialogStrategy();

    private static void show(final Context context, final String message, final ComponentLauncher action, final Object... params){
        // A null context fails here, on the caller's thread, not later on the main thread.
        if(context == null) throw new NullPointerException("context is null");
        String.format("show message: %s", message);
        new Handler(Looper.getMainLooper()).post(new ShowMessageTask(action, context, message, params));
    }

    public static void showShort(final Context context, final String message){
        show(context, message, shortToast);
    }

    public static void showShortRes(final Context context, final int messageRes){
        show(context, context.getString(messageRes), shortToast);
    }

    public static void showLong(final Context context, final String message){
        show(context, message, longToast);
    }

    public static void showLongRes(final Context context, final int messageRes){
        show(context, context.getString(messageRes), longToast);
    }

    public static void showProgress(final Context context,final String title, final String message){
        // The options reach ProgressDialogStrategy as the title, not cancelable, and no cancel
        // listener.
        show(context, message, progressStrategy, title, false, null);
    }

    public static void showProgressWithTitle(final Context context, final String title, final String message){
        showProgress(context, title, message);
    }

    public static void hideProgress(){
        progressStrategy.start();
    }

    public static boolean isProgressShowing() {
        return progressStrategy.isActive();
    }
}
