package com.velvitec.smartstudy.presentation.dashboard.feedfragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.velvitec.smartstudy.R;

public class FeedFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_simple_page, container, false);
        TextView tvTitleHeader = view.findViewById(R.id.tvTitleHeader);
        tvTitleHeader.setText(getResources().getString(R.string.screen_title_feed));
        return view;
    }
}
