/*
 * The practice tab is a SimplePageFragment that shows only the practice title string.
 */
package com.velvitec.smartstudy.presentation.dashboard.practicefragment;

import com.velvitec.smartstudy.R;
import com.velvitec.smartstudy.presentation.SimplePageFragment;

public class PracticeFragment extends SimplePageFragment {

    public PracticeFragment() {
        super(R.string.screen_title_practice);
    }
}
