// A small stand-in for the onboarder library (com.cuneytayyildiz.onboarder), written for this
// project: only what the app calls.
package com.cuneytayyildiz.onboarder.utils;

/**
 * Told the position of each page the onboarding pager moves to.
 */
public interface OnboarderPageChangeListener {

    void onPageChanged(int position);
}
