/*
 * Checks the About screen's header, version and release labels, and that each of its rows starts
 * the expected intent, from the store link through the social pages and email to closing the
 * screen.
 */
package com.velvitec.smartstudy.presentation.dashboard.profilefragment.about;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import com.velvitec.smartstudy.AppTest;
import com.velvitec.smartstudy.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

public class AboutUsActivityTest extends AppTest {

    @Test
    public void showsVersionAndRowsOpenTheirLinks() {
        AboutUsActivity about = Robolectric.buildActivity(AboutUsActivity.class).setup().get();
        assertEquals("About Us", text(about, R.id.tvTitleHeader));
        assertEquals("Version 5.3", text(about, R.id.tx_versionApp));
        assertEquals("Released On: 11th March, 2022", text(about, R.id.tx_realesedDate));
        // One shadow is reused; each getNextStartedActivity call takes the next intent in click
        // order.
        ShadowActivity started = shadowOf(about);

        about.findViewById(R.id.btn_updateApp).performClick();
        Intent update = started.getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, update.getAction());
        assertEquals(about.getString(R.string.playstore_link), update.getDataString());

        // rows[i] pairs with links[i]: each row opens the social page screen, which is built from
        // the intent to check that its web view loads that link.
        int[] rows = {R.id.rr_visitOurWebsite, R.id.rr_ourFacbookPage, R.id.rr_ourYoutubeChanel, R.id.rr_instagrampage};
        int[] links = {R.string.website, R.string.facebook_page, R.string.youtube_channel, R.string.instagram_page};
        for (int i = 0; i < rows.length; i++) {
            about.findViewById(rows[i]).performClick();
            Intent page = started.getNextStartedActivity();
            assertEquals(ShowSocialPageActivity.class.getName(), page.getComponent().getClassName());
            ShowSocialPageActivity social = Robolectric.buildActivity(ShowSocialPageActivity.class, page).setup().get();
            assertEquals(about.getString(links[i]),
                    shadowOf((WebView) social.findViewById(R.id.web_view)).getLastLoadedUrl());
        }

        // Email us starts a chooser whose wrapped intent is a SENDTO with a mailto address.
        about.findViewById(R.id.rr_emailUs).performClick();
        Intent chooser = started.getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto", mail.getData().getScheme());

        // The back arrow finishes the screen.
        about.findViewById(R.id.im_back).performClick();
        assertTrue(about.isFinishing());
    }
}
