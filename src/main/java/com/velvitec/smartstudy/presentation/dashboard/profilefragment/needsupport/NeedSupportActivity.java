/*
 * Declares the need-support screen as a SimplePageActivity, passing only its title string resource
 * to the superclass constructor.
 */
package com.velvitec.smartstudy.presentation.dashboard.profilefragment.needsupport;

import com.velvitec.smartstudy.R;
import com.velvitec.smartstudy.presentation.SimplePageActivity;

public class NeedSupportActivity extends SimplePageActivity {

    public NeedSupportActivity() {
        super(R.string.screen_title_need_support);
    }
}
