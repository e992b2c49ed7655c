/*
 * Drives two informational screens with Robolectric. Clicking the about entry must start
 * WebViewActivity, whose WebView loaded the about page and whose screen shows the about title.
 * Clicking the notice on the mobile registration screen must start UserInstructionsActivity with
 * non-empty instructions text. Both tests use the base's startedActivity to build the activity the
 * click started, and visibleText to read what the screen shows.
 */
package com.calsalio.account.ui;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.calsalio.common.R;

import org.junit.Test;
import org.robolectric.Robolectric;

import testsupport.AppTestBase;

/** About, the user instructions and the web pages they open. */
public class AboutActivityTest extends AppTestBase {

    @Test
    public void aboutOpensTheAboutPageInTheWebView() {
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        about.findViewById(R.id.about_soft_intr).performClick();

        WebViewActivity page = startedActivity(about, WebViewActivity.class);
        // The webview id names a FrameLayout container, and the WebView is read as its first
        // child, so this cast depends on the container's layout holding it there.
        WebView web = (WebView) ((FrameLayout) page.findViewById(R.id.webview)).getChildAt(0);
        String url = shadowOf(web).getLastLoadedUrl();
        assertTrue(url, url.contains("/home-online/app/about.html"));
        assertTrue(visibleText(page).contains(page.getString(R.string.set_about_clife)));
    }

    @Test
    public void userInstructionsOpenFromTheRegisterScreen() {
        RegByMobileActivity reg = Robolectric.buildActivity(RegByMobileActivity.class).setup().get();
        reg.findViewById(R.id.tvRegisterServerNoty).performClick();

        UserInstructionsActivity rules = startedActivity(reg, UserInstructionsActivity.class);
        assertTrue(((TextView) rules.findViewById(R.id.tv_instructions)).getText().length() > 0);
        assertTrue(visibleText(rules).contains(rules.getString(R.string.instuctions_title)));
    }
}
