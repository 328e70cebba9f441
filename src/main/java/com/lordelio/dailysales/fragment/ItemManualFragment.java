/*
 * Shows a static screen: onCreateView inflates fragment_item_manual without attaching it to the
 * container and returns it, with no listeners or data. The empty public constructor lets the
 * framework re-create the fragment.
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
public class ItemManualFragment extends Fragment {


    public ItemManualFragment(){
         //Required constructor.
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_item_manual, container, false);
        return view;
    }
}
