package com.velvitec.smartstudy.presentation.dashboard.profilefragment.about;

import com.velvitec.smartstudy.presentation.login.TermsWebViewActivity;

/**
 * Shows the social or web page whose address is in the "url" extra.
 */
public class ShowSocialPageActivity extends TermsWebViewActivity {
}
