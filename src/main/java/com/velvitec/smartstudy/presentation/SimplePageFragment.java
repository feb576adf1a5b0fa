/*
 * Inflates the shared simple-page layout and sets its title from the string resource that a
 * subclass passes to the constructor.
 */
package com.velvitec.smartstudy.presentation;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.velvitec.smartstudy.R;

/**
 * A tab that shows only its title.
 */
public class SimplePageFragment extends Fragment {
    private final int titleId;

    /**
     * titleId must be a string resource id, because it is passed to TextView.setText(int).
     */
    protected SimplePageFragment(int titleId) {
        this.titleId = titleId;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Passing false leaves the view unattached; the fragment manager adds it to the container
        // itself.
        View view = inflater.inflate(R.layout.fragment_simple_page, container, false);
        ((TextView) view.findViewById(R.id.tvTitleHeader)).setText(titleId);
        return view;
    }
}
