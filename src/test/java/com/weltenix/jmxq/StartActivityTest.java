/*
 * Tests drive StartActivity under Robolectric through its consent dialog. On first launch a
 * non-cancelable dialog shows info text with a clickable policy link that opens WebViewActivity.
 * Agreeing stores a boolean in the "app_preferences" SharedPreferences and starts MainActivity
 * only after a delay, while disagreeing finishes the activity and stores nothing. Delayed work on
 * the main looper runs only when advance moves its clock forward.
 */
package com.weltenix.jmxq;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class StartActivityTest {

    /**
     * Reads the same preferences file the activity writes; Robolectric gives each test a fresh
     * application, so every test starts with no consent stored.
     */
    static SharedPreferences preferences() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("app_preferences", Context.MODE_PRIVATE);
    }

    /**
     * Runs every main-looper task due within millis; the tests expect MainActivity to start by 200
     * ms and not before.
     */
    static void advance(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    @Test
    public void firstLaunchShowsUncancellableDialogWhosePolicyLinkOpensThePage() {
        StartActivity activity = Robolectric.setupActivity(StartActivity.class);
        assertTrue(activity.dialog.isShowing());
        // Not cancelable, so back or an outside touch cannot dismiss the dialog without a choice.
        assertFalse(shadowOf(activity.dialog).isCancelable());

        TextView info = activity.dialog.findViewById(R.id.tv_info);
        Spanned text = (Spanned) info.getText();
        // The test takes the first ClickableSpan as the policy link and fails with an index error
        // if the text carries none.
        ClickableSpan[] links = text.getSpans(0, text.length(), ClickableSpan.class);
        assertEquals("示例应用隐私政策", text.subSequence(text.getSpanStart(links[0]), text.getSpanEnd(links[0])).toString());
        links[0].onClick(info);

        // Robolectric only records the intent, so the test builds WebViewActivity from it to check
        // which URL it loads.
        Intent page = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
        WebViewActivity web = Robolectric.buildActivity(WebViewActivity.class, page).setup().get();
        assertEquals("https://appupdate.example/privacy/app-privacy.html", shadowOf(web.webView).getLastLoadedUrl());
        // Tapping the back view must finish the page.
        web.findViewById(R.id.tv_back).performClick();
        assertTrue(web.isFinishing());
    }

    @Test
    public void agreeStoresConsentAndGoesOnToMainNowAndOnNextLaunch() {
        StartActivity activity = Robolectric.setupActivity(StartActivity.class);
        activity.dialog.findViewById(R.id.tv_agree).performClick();

        assertTrue(preferences().getBoolean("isPrivacyPolicyAgree", false));
        assertFalse(activity.dialog.isShowing());
        // Null right after the click shows MainActivity is started by a delayed post, not inside
        // the click handler.
        assertNull(shadowOf(activity).getNextStartedActivity());
        advance(200);
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());

        // Clears the record of shown dialogs so the later null check proves the second launch
        // showed no dialog at all.
        ShadowDialog.reset();
        // Both activities share the test's application, so the consent stored above is seen here
        // as on a real second launch.
        StartActivity next = Robolectric.setupActivity(StartActivity.class);
        assertNull(next.dialog);
        assertNull(ShadowDialog.getLatestDialog());
        advance(200);
        assertEquals(MainActivity.class.getName(), shadowOf(next).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void disagreeClosesTheTaskAndStoresNothing() {
        StartActivity activity = Robolectric.setupActivity(StartActivity.class);
        activity.dialog.findViewById(R.id.tv_disagree).performClick();

        assertFalse(activity.dialog.isShowing());
        assertTrue(activity.isFinishing());
        // Checks contains rather than getBoolean, so a stored false would also fail.
        assertFalse(preferences().contains("isPrivacyPolicyAgree"));
        advance(200);
        // Even after the delay has passed, nothing is started.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
