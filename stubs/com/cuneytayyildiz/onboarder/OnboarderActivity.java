// A small stand-in for the onboarder library (com.cuneytayyildiz.onboarder), written for this
// project: only what the app calls.
package com.cuneytayyildiz.onboarder;

import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cuneytayyildiz.onboarder.utils.OnboarderPageChangeListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows the pages given to initOnboardingPages one at a time in a swipeable pager, with Skip and
 * Next buttons, and Finish instead of Next on the last page. Skip and Finish call
 * onFinishButtonPressed(). Builds its views in code.
 */
public abstract class OnboarderActivity extends AppCompatActivity {

    private final List<OnboarderPage> mPages = new ArrayList<>();
    private OnboarderPageChangeListener mPageChangeListener;

    private ViewPager mViewPager;
    private Button mSkipButton;
    private Button mNextButton;
    private Button mFinishButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mViewPager = new ViewPager(this);
        mViewPager.setId(View.generateViewId());
        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                updateButtons();
                if (mPageChangeListener != null) {
                    mPageChangeListener.onPageChanged(position);
                }
            }
        });

        mSkipButton = createButton("Skip");
        mNextButton = createButton("Next");
        mFinishButton = createButton("Finish");

        View.OnClickListener finishListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onFinishButtonPressed();
            }
        };
        mSkipButton.setOnClickListener(finishListener);
        mFinishButton.setOnClickListener(finishListener);
        mNextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mViewPager.setCurrentItem(mViewPager.getCurrentItem() + 1);
            }
        });

        LinearLayout buttonsLayout = new LinearLayout(this);
        buttonsLayout.setOrientation(LinearLayout.HORIZONTAL);
        buttonsLayout.setPadding(dp(8), dp(8), dp(8), dp(8));
        buttonsLayout.addView(mSkipButton);
        buttonsLayout.addView(new View(this), new LinearLayout.LayoutParams(0, 0, 1));
        buttonsLayout.addView(mNextButton);
        buttonsLayout.addView(mFinishButton);

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.addView(mViewPager, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        root.addView(buttonsLayout, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        setContentView(root);

        updateButtons();
    }

    public abstract void onFinishButtonPressed();

    public void initOnboardingPages(List<OnboarderPage> pages) {
        mPages.clear();
        mPages.addAll(pages);
        mViewPager.setAdapter(new OnboarderPagerAdapter());
        updateButtons();
    }

    public void setOnboarderPageChangeListener(OnboarderPageChangeListener listener) {
        mPageChangeListener = listener;
    }

    public void setSkipButtonTextColor(int colorResId) {
        mSkipButton.setTextColor(ContextCompat.getColor(this, colorResId));
    }

    public void setNextButtonTextColor(int colorResId) {
        mNextButton.setTextColor(ContextCompat.getColor(this, colorResId));
    }

    public void setFinishButtonTextColor(int colorResId) {
        mFinishButton.setTextColor(ContextCompat.getColor(this, colorResId));
    }

    private Button createButton(String text) {
        Button button = new Button(this);
        button.setId(View.generateViewId());
        button.setText(text);
        return button;
    }

    // Finish replaces Next on the last page; Skip is left out there.
    private void updateButtons() {
        boolean lastPage = mViewPager.getCurrentItem() >= mPages.size() - 1;
        mSkipButton.setVisibility(lastPage ? View.INVISIBLE : View.VISIBLE);
        mNextButton.setVisibility(lastPage ? View.GONE : View.VISIBLE);
        mFinishButton.setVisibility(lastPage ? View.VISIBLE : View.GONE);
    }

    private int dp(int value) {
        return Math.round(value * getResources().getDisplayMetrics().density);
    }

    private View createPageView(OnboarderPage page) {
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        layout.setPadding(dp(24), dp(24), dp(24), dp(24));
        if (page.backgroundColor != 0) {
            layout.setBackgroundColor(ContextCompat.getColor(this, page.backgroundColor));
        }

        if (page.imageResourceId != 0) {
            ImageView imageView = new ImageView(this);
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            imageView.setImageResource(page.imageResourceId);
            layout.addView(imageView, new LinearLayout.LayoutParams(dp(160), dp(160)));
        }

        TextView titleView = new TextView(this);
        titleView.setText(page.title);
        titleView.setTextSize(24);
        titleView.setTypeface(Typeface.DEFAULT_BOLD);
        titleView.setGravity(Gravity.CENTER_HORIZONTAL);
        titleView.setPadding(0, dp(24), 0, dp(8));
        if (page.titleColor != 0) {
            titleView.setTextColor(ContextCompat.getColor(this, page.titleColor));
        }
        layout.addView(titleView, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        TextView descriptionView = new TextView(this);
        descriptionView.setText(page.description);
        descriptionView.setTextSize(16);
        descriptionView.setGravity(page.multilineDescriptionCentered
                ? Gravity.CENTER_HORIZONTAL : Gravity.START);
        if (page.descriptionColor != 0) {
            descriptionView.setTextColor(ContextCompat.getColor(this, page.descriptionColor));
        }
        layout.addView(descriptionView, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        return layout;
    }

    private class OnboarderPagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return mPages.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View view = createPageView(mPages.get(position));
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }
}
