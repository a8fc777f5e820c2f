package com.brinodex.sync;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Starts the app from its launcher, with Robolectric as the Android host, the way a user would on a
 * first run: splash, onboarding (skip, then the device name), then the folder list. Each screen is
 * written to target/screens/ as a PNG, and its text is printed.
 *
 * mvn -q test-compile exec:java -Dexec.classpathScope=test -Dexec.mainClass=com.brinodex.sync.Start
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class Start {

    public static void main(String[] args) {
        System.setProperty("robolectric.usePreinstrumentedJars", "false");
        org.junit.runner.Result result = new JUnitCore().run(Start.class);
        for (org.junit.runner.notification.Failure failure : result.getFailures())
            System.err.println(failure.getTrace());
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    private int screens;

    @Test
    public void firstRun() throws Exception {
        Host.startDevice();
        Activity splash = show(Host.nextStarted(Host.launch()));
        Thread.sleep(3100);
        Host.settle(500);
        Activity onboarding = show(Host.nextStarted(show(Host.nextStarted(splash))));
        Host.withText(root(onboarding), onboarding.getString(R.string.common_btn_skip)).performClick();
        Host.settle(500);
        EditText name = (EditText) onboarding.findViewById(R.id.name_edit);
        name.setText("My phone");
        shot(onboarding);
        onboarding.findViewById(R.id.connect_edit).performClick();
        Intent[] next = new Intent[1];
        Host.waitFor(() -> (next[0] = Host.nextStarted(onboarding)) != null);
        show(next[0]);
    }

    private Activity show(Intent intent) throws Exception {
        Activity activity = Host.open(intent);
        Host.settle(300);
        // A screen that only routes on to another one shows nothing of its own.
        if (!activity.isFinishing() && shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() == null)
            shot(activity);
        return activity;
    }

    private static View root(Activity activity) {
        return activity.getWindow().getDecorView();
    }

    private void shot(Activity activity) throws Exception {
        View root = root(activity);
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File file = new File("target/screens", String.format("%02d-%s.png", ++screens, activity.getClass().getSimpleName()));
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        List<String> texts = new ArrayList<>();
        Host.texts(root, texts);
        System.out.println(file + ": " + String.join(" | ", texts));
    }
}
