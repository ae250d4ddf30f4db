/*
 * Shows a single static intro slide by inflating a fixed layout, with no arguments and no state.
 */
package com.example.creditapplication.Fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.example.creditapplication.R;

public class LoanIntroItemFragment extends Fragment {

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState
    ) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.loan_intro_slider_item, container, false);
    }
}
