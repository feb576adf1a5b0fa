/*
 * Declares the favourites screen as a SimplePageActivity, passing only its title string resource
 * to the superclass constructor.
 */
package com.velvitec.smartstudy.presentation.dashboard.profilefragment.myfavorite;

import com.velvitec.smartstudy.R;
import com.velvitec.smartstudy.presentation.SimplePageActivity;

public class MyFavouriteActivity extends SimplePageActivity {

    public MyFavouriteActivity() {
        super(R.string.screen_title_my_favourite);
    }
}
