/*
 * Declares the search tab as a SimplePageFragment that only hands its title string resource to the
 * superclass.
 */
package com.velvitec.smartstudy.presentation.dashboard.search;

import com.velvitec.smartstudy.R;
import com.velvitec.smartstudy.presentation.SimplePageFragment;

public class SearchFragment extends SimplePageFragment {

    public SearchFragment() {
        super(R.string.screen_title_search);
    }
}
