package com.brinodex.sync;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.brinodex.sync.service.CoreService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * What the Android system does around the app, under Robolectric: the battery state it keeps, the
 * service it creates when the app binds to it, and the main looper that runs while the app's own
 * threads work.
 */
public final class Host {

    /** The CoreService the system runs, until it destroys it. */
    private static ServiceController<CoreService> service;

    /** Creates CoreService as the system does on the app's first bind, and hands its binder to bindService. */
    public static ServiceController<CoreService> startDevice() {
        Application app = RuntimeEnvironment.getApplication();
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", 80).putExtra("scale", 100));
        service = Robolectric.buildService(CoreService.class).create();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, CoreService.class),
                service.get().onBind(new Intent(app, CoreService.class)));
        return service;
    }

    /**
     * The app stopped a service: as Android does, the system destroys CoreService on the main
     * thread once no client is bound to it (the app unbinds before it stops). Android keeps one
     * binding per connection, however often it was bound, and unbindService ends it.
     */
    static void stopped(Intent intent) {
        ServiceController<CoreService> stopped = service;
        List<ServiceConnection> bound = new ArrayList<>(shadowOf(RuntimeEnvironment.getApplication()).getBoundServiceConnections());
        bound.removeAll(shadowOf(RuntimeEnvironment.getApplication()).getUnboundServiceConnections());
        if (stopped == null || !CoreService.class.getName().equals(intent.getComponent().getClassName()) || !bound.isEmpty())
            return;
        service = null;
        new Handler(Looper.getMainLooper()).post(stopped::destroy);
    }

    /**
     * Runs the main looper, letting its clock go on, until the condition holds; the engine and the
     * service's tasks run on their own threads.
     */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end)
                throw new AssertionError("timed out");
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
            Thread.sleep(10);
        }
    }

    /** Runs the main looper for a while, letting timers and the service's polling come due. */
    public static void settle(long millis) throws Exception {
        for (long t = 0; t < millis; t += 100) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The activity the app asked to start next, from an activity or from the application. */
    public static Intent nextStarted(Activity from) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        return intent != null ? intent : shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** Starts the launcher activity, as tapping the app's icon does. */
    public static Activity launch() {
        return Robolectric.buildActivity(com.brinodex.sync.ui.activity.StartActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get();
    }

    /** Starts the activity an intent names, as the system does when the app starts one. */
    public static Activity open(Intent intent) throws Exception {
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        settle(200);
        return activity;
    }

    /** Opens the onboarding the intent names and skips its pages to the device name step. */
    public static Activity nameStep(Intent onboarding) throws Exception {
        Activity setup = open(onboarding);
        withText(setup.getWindow().getDecorView(), setup.getString(R.string.common_btn_skip)).performClick();
        settle(500);
        return setup;
    }

    /** Opens the screen's drawer and taps the item with the given label, as the user does. */
    public static void drawer(Activity activity, String label) throws Exception {
        ((DrawerLayout) activity.findViewById(R.id.activity_drawer_layout)).openDrawer(activity.findViewById(R.id.drawer_root));
        frames(activity);
        RecyclerView items = (RecyclerView) activity.findViewById(R.id.left_drawer);
        View item = withText(items, label);
        while (item.getParent() != items)
            item = (View) item.getParent();
        float x = item.getLeft() + 1, y = item.getTop() + item.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        items.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        items.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        frames(activity);
    }

    /** Runs the main looper for a second, drawing the screen each frame as the display does, so animations run. */
    private static void frames(Activity activity) {
        View screen = activity.getWindow().getDecorView();
        Canvas canvas = new Canvas(Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888));
        for (int frame = 0; frame < 60; frame++) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(16));
            screen.draw(canvas);
        }
    }

    /** The notification the app shows under the id, or null. */
    public static Notification notification(int id) {
        return shadowOf((NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(id);
    }

    /** The texts of the shown views, in layout order. */
    public static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        texts(view, texts);
        return texts;
    }

    /** The shown row of the list that shows the name. */
    public static View row(ListView list, String name) {
        for (int i = 0; i < list.getChildCount(); i++)
            if (texts(list.getChildAt(i)).contains(name))
                return list.getChildAt(i);
        throw new AssertionError("no row " + name + " in " + texts(list));
    }

    /** The texts of the shown views, in layout order. */
    public static void texts(View view, List<String> out) {
        if (view.getVisibility() != View.VISIBLE)
            return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0)
            out.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                texts(((ViewGroup) view).getChildAt(i), out);
    }

    /** The first shown view whose text is the given one. */
    public static View withText(View view, String text) {
        if (view.getVisibility() != View.VISIBLE)
            return null;
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString()))
            return view;
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = withText(((ViewGroup) view).getChildAt(i), text);
                if (found != null)
                    return found;
            }
        return null;
    }
}
