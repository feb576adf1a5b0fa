/*
 * The feed tab is a SimplePageFragment that shows only the feed title string.
 */
package com.velvitec.smartstudy.presentation.dashboard.feedfragment;

import com.velvitec.smartstudy.R;
import com.velvitec.smartstudy.presentation.SimplePageFragment;

public class FeedFragment extends SimplePageFragment {

    public FeedFragment() {
        super(R.string.screen_title_feed);
    }
}
