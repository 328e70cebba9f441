/*
 * Slides a BottomNavigationView out of view while nested content scrolls down and back in while it
 * scrolls up, by animating its vertical translation. The height captured at layout is the slide
 * distance, so layout must run before any downward scroll.
 */
package com.lordelio.dailysales.customviews;

import android.support.annotation.NonNull;
import android.support.design.widget.BottomNavigationView;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.view.ViewCompat;
import android.view.View;

/**
 * Hides the bottom navigation view when content scrolls down and shows it again when content scrolls up.
 */
public class BottomNavigationViewBehavior extends CoordinatorLayout.Behavior<BottomNavigationView> {

    /**
     * Translation used to hide the view; it stays 0 until the first layout pass.
     */
    private int height;

    @Override
    public boolean onLayoutChild(CoordinatorLayout parent, BottomNavigationView child, int layoutDirection) {
        // Recorded on each layout so a size change updates the slide distance.
        height = child.getHeight();
        return super.onLayoutChild(parent, child, layoutDirection);
    }


    @Override
    public void onNestedScroll(@NonNull CoordinatorLayout coordinatorLayout, @NonNull BottomNavigationView child, @NonNull View target, int dxConsumed, int dyConsumed, int dxUnconsumed,
                               int dyUnconsumed, int type) {
        // Only the consumed scroll counts, so a scroll the content cannot absorb moves nothing;
        // zero leaves the view where it is.
        if (dyConsumed > 0) {
            slideDown(child);
        } else if (dyConsumed < 0) {
            slideUp(child);
        }
    }

    private void slideUp(BottomNavigationView child) {
        child.clearAnimation();
        child.animate().translationY(0).setDuration(200L);
    }

    private void slideDown(BottomNavigationView child) {
        child.clearAnimation();
        // Shifts the view down by its own height over 200 ms; a height of 48 moves it 48 px below
        // its resting place.
        child.animate().translationY(height).setDuration(200L);
    }


    @Override
    public boolean onStartNestedScroll(@NonNull CoordinatorLayout coordinatorLayout, BottomNavigationView child, @NonNull View directTargetChild, @NonNull View target, int axes, int type) {
        // Accepts a nested scroll only when the axes are exactly vertical, so onNestedScroll is
        // never called for horizontal scrolling.
        return axes == ViewCompat.SCROLL_AXIS_VERTICAL;
    }
}
