package com.lordelio.dailysales.dialog;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.lordelio.dailysales.R;

/**
 * Expenditure sort-order picker. A selection is reported at once, with no confirm button.
 */
public class SettingsDialogExpenditure extends DialogFragment {
    String mTitle;
    String mMessage;
    String mAction;

    //The activity that creates an instance of this dialog fragment must
    //Implement this interface in order to receive event callbacks.
    //Each method passes the DialogFragment in case the host needs to query it.
    public interface DialogListener{
        void onCustomDialogPositiveClick(DialogFragment dialog, String action, String text);
        void onCustomDialogNegativeClick(DialogFragment dialogFragment);
    }

    // Use this instance of the interface to deliver action events
    DialogListener mListener;

    public SettingsDialogExpenditure() {
    }

    @SuppressLint("ValidFragment")
    public SettingsDialogExpenditure(String message, String title, String action) {
        mMessage = message;
        mTitle = title;
        mAction = action;
        // Kept in the arguments too, which the framework hands back to a dialog it recreates
        Bundle arguments = new Bundle();
        arguments.putStringArray("values", new String[]{message, title, action});
        setArguments(arguments);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String[] values = getArguments().getStringArray("values");
        mMessage = values[0];
        mTitle = values[1];
        mAction = values[2];
    }

    @Override
    public void onAttach (Context context){
        super.onAttach(context);

        try{
            // Instantiate the DialogListener so we can send events to the host
            mListener = (SettingsDialogExpenditure.DialogListener) context;
        } catch (ClassCastException e) {
            // The activity doesn't implement the interface, throw exception
            throw new ClassCastException(getActivity().toString() + " must implement NoticeDialogListener");
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState){
        //Use the Builder class for convenient dialog construction
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        LayoutInflater inflater = requireActivity().getLayoutInflater();
        View rootView = inflater.inflate(R.layout.settings_expenditure_layout, null);
        // The checked state is restored before the listener is set, so restoring it does not
        // report a change.
        initializeValues(rootView);

        builder.setTitle(mTitle)
                .setView(rootView)
                .setNegativeButton(R.string.close, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        //Send the negative button event back to host activity
                        mListener.onCustomDialogNegativeClick(SettingsDialogExpenditure.this);
                    }
                });
        //Create the AlertDialog object and return it
        return builder.create();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Reported on every destroy, so after Close the host sees the negative callback twice.
        mListener.onCustomDialogNegativeClick(this);
    }

    private void initializeValues(View v) {
        RadioGroup radioGroup = (RadioGroup) v.findViewById(R.id.radio_group);
        RadioButton item = (RadioButton) v.findViewById(R.id.radio_alphabetical);
        RadioButton expenditure = (RadioButton) v.findViewById(R.id.radio_expenditure);

        // A missing preference reads as "item".
        String orderDesc =
                getContext().getSharedPreferences(getContext().getString(R.string.settings_preferences), Context.MODE_PRIVATE)
                        .getString(getString(R.string.pref_expenditure_order_Key),
                        "item");
        // An unknown stored value leaves neither button checked.
        switch (orderDesc) {
            case "item":
                item.setChecked(true);
                break;
            case "expenditure":
                expenditure.setChecked(true);
                break;
            default:
                break;
        }

        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
                String value;
                switch (checkedId) {
                    case R.id.radio_alphabetical:
                        value = "item";
                        break;
                    case R.id.radio_expenditure:
                        value = "expenditure";
                        break;
                    default:
                        // Unknown ids report "expenditure", whereas a missing preference defaults
                        // to "item".
                        value = "expenditure";
                }
                mListener.onCustomDialogPositiveClick(SettingsDialogExpenditure.this, mAction, value);
            }
        });
    }
}
