/*
 * Declares the study tab as a SimplePageFragment that only hands its title string resource to the
 * superclass.
 */
package com.velvitec.smartstudy.presentation.dashboard.studyfragment;

import com.velvitec.smartstudy.R;
import com.velvitec.smartstudy.presentation.SimplePageFragment;

public class StudyFragment extends SimplePageFragment {

    public StudyFragment() {
        super(R.string.screen_title_study);
    }
}
