/*
 * The cart screen shows just the shared header, titled with the cart string, and a back arrow.
 */
package com.velvitec.smartstudy.presentation.dashboard.practicefragment.payment;

import com.velvitec.smartstudy.R;
import com.velvitec.smartstudy.presentation.SimplePageActivity;

public class CartDetailsActivity extends SimplePageActivity {

    public CartDetailsActivity() {
        super(R.string.screen_title_cart);
    }
}
