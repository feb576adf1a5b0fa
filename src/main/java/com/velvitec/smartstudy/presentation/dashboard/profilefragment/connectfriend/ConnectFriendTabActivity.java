/*
 * The connect-friend screen shows just the shared header, titled with its string, and a back
 * arrow.
 */
package com.velvitec.smartstudy.presentation.dashboard.profilefragment.connectfriend;

import com.velvitec.smartstudy.R;
import com.velvitec.smartstudy.presentation.SimplePageActivity;

public class ConnectFriendTabActivity extends SimplePageActivity {

    public ConnectFriendTabActivity() {
        super(R.string.screen_title_connect_friend);
    }
}
