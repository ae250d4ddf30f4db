/*
 * Shows one page of a three-page intro slider, chosen by the position passed to newInstance. The
 * title, body text, image and background all come from four parallel resource arrays at that
 * index, applied once the view exists.
 */
package com.example.creditapplication.Fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.example.creditapplication.R;

/**
 * A simple {@link Fragment} subclass.
 */
public class SliderItemFragment extends Fragment  {


    /**
     * The four arrays are parallel and each holds three entries, so position must be 0, 1 or 2.
     * Any other value throws ArrayIndexOutOfBoundsException in onViewCreated.
     */
    private static final int[] PAGE_TITLES = new int[]{
            R.string.loan_guidance,
            R.string.instant_approval,
            R.string.bank_transfer
    };
    private static final int[] PAGE_TEXT = new int[]{
            R.string._blank,
            R.string.loan_approval_100,
            R.string.borrow_amount
    };
    private static final int[] PAGE_IMAGE = new int[]{
            R.drawable.splash_img_2,
            R.drawable.instant_approval,
            R.drawable.bank_transfer
    };
    private static final int[] BG_COLOR = new int[]{
            R.color.colorWhite,
            R.color.colorWhite,
            R.color.colorWhite
    };

    private static final String ARG_POSITION = "slider-position";
    /**
     * Stays 0, the first page, when the fragment has no arguments.
     */
    private int position;

    public static SliderItemFragment newInstance(int position) {
        SliderItemFragment frag = new SliderItemFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_POSITION, position);
        frag.setArguments(args);
        return frag;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            position = getArguments().getInt(ARG_POSITION);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_slider_item, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Set the background color
        view.setBackground(requireActivity().getDrawable(BG_COLOR[position]));

        TextView titleView = view.findViewById(R.id.textView);
        TextView titleText = view.findViewById(R.id.textView2);
        ImageView imageView = view.findViewById(R.id.imageView);

        // Set the text in the page view
        titleView.setText(PAGE_TITLES[position]);
        // Set the text in the page view
        titleText.setText(PAGE_TEXT[position]);

        imageView.setImageResource(PAGE_IMAGE[position]);
    }

}
