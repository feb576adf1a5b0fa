/*
 * The notifications screen shows just the shared header, titled with the notifications string, and
 * a back arrow.
 */
package com.velvitec.smartstudy.presentation.dashboard.feedfragment.notification;

import com.velvitec.smartstudy.R;
import com.velvitec.smartstudy.presentation.SimplePageActivity;

public class NotificationActivity extends SimplePageActivity {

    public NotificationActivity() {
        super(R.string.screen_title_notifications);
    }
}
