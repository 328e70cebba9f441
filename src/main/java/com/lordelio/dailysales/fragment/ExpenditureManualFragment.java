/*
 * Builds a contact screen. onCreateView inflates the layout, finds an email row, a social-media
 * row and a privacy-policy label, and gives each a click listener. The email row calls
 * composeEmail, which addresses a mail intent to whatever the email text view shows and uses the
 * feedback string as the subject. The other two pass a fixed web address to startBrowserIntent.
 * The view fields are only set in onCreateView, so composeEmail must not run before it.
 */
package com.lordelio.dailysales.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lordelio.dailysales.R;

public class ExpenditureManualFragment extends Fragment {


    public ExpenditureManualFragment(){
        //Required constructor.
    }

    /**
     * These are filled in onCreateView. composeEmail reads mEmailTextView at click time, so
     * changing the address in the layout changes where the mail goes.
     */
    TextView mEmailTextView, mPrivacyPolicyTextView;
    LinearLayout mTwitterLayout, mEmailLayout;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_expenditure_manual, container, false);

        mEmailTextView = view.findViewById(R.id.email_text_view);
        mTwitterLayout = view.findViewById(R.id.twitter_layout);
        mEmailLayout = view.findViewById(R.id.email_layout);
        mPrivacyPolicyTextView = view.findViewById(R.id.privacy_policy);


        mEmailLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                composeEmail();
            }
        });
        mTwitterLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String twitterUrl = "https://twitter.com/example_store";
                startBrowserIntent(twitterUrl);
            }
        });
        mPrivacyPolicyTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String privacyPolicyUrl = "https://app-privacy.example/policy";
                startBrowserIntent(privacyPolicyUrl);
            }
        });
        return view;
    }

    /**
     * Sends an ACTION_VIEW intent for the parsed address, and the system chooses an app that can
     * open it.
     */
    private void startBrowserIntent(String url){
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        startActivity(intent);
    }

    @SuppressLint("IntentReset")
    public void composeEmail() {
        Intent intent = new Intent(Intent.ACTION_SENDTO);
        intent.setType("text/plain");
        intent.setData(Uri.parse("mailto:" + mEmailTextView.getText().toString()));
        intent.putExtra(Intent.EXTRA_EMAIL, mEmailTextView.getText().toString());
        intent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.feedback));
        // The mail app is started only when some activity can handle the mailto intent, so on a
        // device with no mail app the tap does nothing.
        if (intent.resolveActivity(getActivity().getPackageManager()) != null) {
            startActivity(intent);
        }
    }
}
