/*
 * Declares the purchase screen as a SimplePageActivity, passing only its title string resource to
 * the superclass constructor.
 */
package com.velvitec.smartstudy.presentation.dashboard.profilefragment.purchase;

import com.velvitec.smartstudy.R;
import com.velvitec.smartstudy.presentation.SimplePageActivity;

public class PurchaseActivity extends SimplePageActivity {

    public PurchaseActivity() {
        super(R.string.screen_title_purchase);
    }
}
