package com.lordelio.dailysales.helperclass;

import android.support.v4.app.Fragment;

/**
 * Support fragment that the list fragments extend.
 */
public class BaseFragment extends Fragment {
}
