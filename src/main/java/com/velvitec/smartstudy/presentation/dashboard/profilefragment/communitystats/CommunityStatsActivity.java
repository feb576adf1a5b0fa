/*
 * The community stats screen shows just the shared header, titled with its string, and a back
 * arrow.
 */
package com.velvitec.smartstudy.presentation.dashboard.profilefragment.communitystats;

import com.velvitec.smartstudy.R;
import com.velvitec.smartstudy.presentation.SimplePageActivity;

public class CommunityStatsActivity extends SimplePageActivity {

    public CommunityStatsActivity() {
        super(R.string.screen_title_community_stats);
    }
}
