package com.weltenix.jmxq;

import static org.junit.Assert.assertTrue;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

@RunWith(RobolectricTestRunner.class)
public class StartActivityTest {
    @Test
    public void webViewLoadsUrlAndClosesOnBack() {
        Intent intent = new Intent().putExtra("url", "https://appupdate.example/privacy/app-privacy.html");
        WebViewActivity activity = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
        assertTrue(Shadows.shadowOf(activity.webView).getLastLoadedUrl().endsWith("app-privacy.html"));
        activity.findViewById(R.id.tv_back).performClick();
        assertTrue(activity.isFinishing());
    }
}
