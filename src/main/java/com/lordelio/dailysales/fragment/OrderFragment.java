/*
 * Shows a static screen: onCreateView inflates fragment_order without attaching it and returns it,
 * with no data or listeners. The empty public constructor lets the framework re-create the
 * fragment.
 */
package com.lordelio.dailysales.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lordelio.dailysales.R;

/**
 * A placeholder fragment containing a simple view.
 */
public class OrderFragment extends Fragment {


    public OrderFragment(){
        //Required constructor.
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_order, container, false);
        return view;
    }
}
