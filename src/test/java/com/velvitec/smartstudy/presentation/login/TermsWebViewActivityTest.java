/*
 * Checks that the entry screen's terms and privacy links open the web view screen with their
 * matching addresses, and that its back arrow closes it.
 */
package com.velvitec.smartstudy.presentation.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import com.velvitec.smartstudy.AppTest;
import com.velvitec.smartstudy.R;
import com.velvitec.smartstudy.presentation.signuploginwith.SignUpLoginWithActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

public class TermsWebViewActivityTest extends AppTest {

    @Test
    public void termsAndPrivacyOpenTheirAddress() {
        SignUpLoginWithActivity entry = Robolectric.buildActivity(SignUpLoginWithActivity.class).setup().get();
        int[] links = {R.id.tv_terms, R.id.tv_privacyPolicy};
        int[] urls = {R.string.terms_web_view, R.string.policy_web_view};
        // Holds the last page built in the loop, the privacy page, so its back arrow can be
        // checked afterwards.
        TermsWebViewActivity page = null;
        for (int i = 0; i < links.length; i++) {
            entry.findViewById(links[i]).performClick();
            Intent next = shadowOf(entry).getNextStartedActivity();
            assertEquals(TermsWebViewActivity.class.getName(), next.getComponent().getClassName());
            page = Robolectric.buildActivity(TermsWebViewActivity.class, next).setup().get();
            // links[i] pairs with urls[i]; the web view must have loaded exactly that address.
            assertEquals(entry.getString(urls[i]), shadowOf((WebView) page.findViewById(R.id.web_view)).getLastLoadedUrl());
        }
        page.findViewById(R.id.imgBack).performClick();
        assertTrue(page.isFinishing());
    }
}
