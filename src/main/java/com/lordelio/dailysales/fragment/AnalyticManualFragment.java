/*
 * Supplies a fragment whose view is the fragment_analytic_manual layout, inflated without
 * attaching to the container so the framework can add it itself.
 */
package com.lordelio.dailysales.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lordelio.dailysales.R;

public class AnalyticManualFragment extends Fragment
{
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        return inflater.inflate(R.layout.fragment_analytic_manual, container, false);
    }
}
