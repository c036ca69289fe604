/*
 * Runs the app's start path from the launcher intent through the consent dialog to the main
 * screen. It builds whichever activity the launcher intent names, prints the dialog texts, taps
 * agree and advances the main looper by 200 ms. It then builds the activity that StartActivity
 * recorded and probes both Flutter channels on its engine's messenger. launch is the shared step
 * that turns a recorded intent into a set-up activity.
 */
package com.weltenix.jmxq;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import io.flutter.plugin.common.BinaryMessenger;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The README's start command: starts the app under Robolectric as a user would, from the
 * launcher intent, and prints what the screens show. Not part of the test suite (its name does
 * not end in Test); run it with `mvn -B -q test -Dtest=StartApp`.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        // getLaunchIntentForPackage returns null when the manifest declares no launcher activity;
        // the cast to StartActivity fails if the launcher names another class.
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        StartActivity start = (StartActivity) launch(launcher);
        System.out.println("[launcher] " + launcher.getComponent().getShortClassName());

        TextView info = start.dialog.findViewById(R.id.tv_info);
        TextView agree = start.dialog.findViewById(R.id.tv_agree);
        TextView disagree = start.dialog.findViewById(R.id.tv_disagree);
        System.out.println("[consent dialog] " + info.getText());
        System.out.println("[buttons] " + disagree.getText() + " | " + agree.getText());

        System.out.println("[tap] " + agree.getText());
        agree.performClick();
        // Lets the delayed MainActivity start run; with no advance, getNextStartedActivity would
        // still be null.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));

        // The cast to MainActivity assumes agreeing leads straight to the main screen.
        MainActivity main = (MainActivity) launch(shadowOf(start).getNextStartedActivity());
        BinaryMessenger dart = main.getFlutterEngine().getDartExecutor().getBinaryMessenger();
        // The stopScan call with no arguments and no callback probes the method channel; the
        // listener prints each event that arrives on the event channel.
        boolean methods = dart.invokeMethod(main.methodChannelName, "stopScan", null, null);
        boolean events = dart.listen(main.eventChannelName, null, event -> System.out.println("[event] " + event));
        System.out.println("[main screen] " + main.getClass().getSimpleName()
                + " method channel " + main.methodChannelName + (methods ? " registered" : " missing")
                + ", event channel " + main.eventChannelName + (events ? " registered" : " missing"));
        // The run fails unless both calls return true.
        assertTrue(methods && events);
    }

    /**
     * Loads the class named by the intent's component; asSubclass throws if that class is not an
     * Activity, and setup drives it through create, start and resume.
     */
    static Activity launch(Intent intent) throws ClassNotFoundException {
        Class<? extends Activity> screen = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(screen, intent).setup().get();
    }
}
