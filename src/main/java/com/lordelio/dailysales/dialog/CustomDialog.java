package com.lordelio.dailysales.dialog;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.view.View;

import com.lordelio.dailysales.R;

/**
 * Confirmation dialog whose positive button hands mAction back to the host, so one host can tell
 * several confirmations apart by that string.
 */
public class CustomDialog extends DialogFragment {

    String mAction;
    String mTitle;
    String mMessage;
    String mPositiveButtonText;

    /**
     * Used when the framework recreates the fragment; onCreate fills the fields from the arguments.
     */
    public CustomDialog() {
    }

    @SuppressLint("ValidFragment")
    public CustomDialog(String action, String title, String message, String positiveButton) {
        mAction = action;
        mTitle = title;
        mMessage = message;
        mPositiveButtonText = positiveButton;
        // Kept in the arguments too, which the framework hands back to a dialog it recreates
        Bundle arguments = new Bundle();
        arguments.putStringArray("values", new String[]{action, title, message, positiveButton});
        setArguments(arguments);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String[] values = getArguments().getStringArray("values");
        mAction = values[0];
        mTitle = values[1];
        mMessage = values[2];
        mPositiveButtonText = values[3];
    }

    //The activity that creates an instance of this dialog fragment must
    //Implement this interface in order to receive event callbacks.
    //Each method passes the DialogFragment in case the host needs to query it.

    public interface DialogListener {
        void onDialogPositiveClick(DialogFragment dialog, String action);

        void onDialogNegativeClick(DialogFragment dialogFragment);
    }

    // Use this instance of the interface to deliver action events
    DialogListener mListener;

    // Override the Fragment.onAttach() method to instantiate the DialogListener
    @Override
    public void onAttach(Context context) {
        // Any host that does not implement DialogListener fails here, as soon as the dialog is
        // attached.
        super.onAttach(context);
        // Verify that the host activity implements the callback interface
        try {
            // Instantiate the DialogListener so we can send events to the host
            mListener = (DialogListener) context;
        } catch (ClassCastException e) {
            // The activity doesn't implement the interface, throw exception
            throw new ClassCastException(getActivity().toString()
                    + " must implement NoticeDialogListener");
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        //Use the Builder class for convenient dialog construction

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(mTitle)
                .setMessage(mMessage)
                .setPositiveButton(mPositiveButtonText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        //send the positive button event back to host activity
                        mListener.onDialogPositiveClick(CustomDialog.this, mAction);
                    }
                })
                .setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        //Send the negative button event back to host activity
                        mListener.onDialogNegativeClick(CustomDialog.this);
                    }
                });
        //Create the AlertDialog object and return it
        return builder.create();
    }

    @Override
    public void onStart() {
        // super.onStart() shows the dialog, and the AlertDialog buttons exist only once it is
        // shown, so the button tweaks must come after it.
        super.onStart();
        // mAction must be non-null here. The match is exact and case-sensitive: "DELETE" tints the
        // positive button red.
        if (mAction.compareTo("DELETE") == 0) {
            ((AlertDialog) this.getDialog())
                    .getButton(DialogInterface.BUTTON_POSITIVE)
                    .setTextColor(Color.RED);
        }

        // "INFO" hides Cancel, leaving the positive button as the only choice.
        if (mAction.compareTo("INFO") == 0) {
            ((AlertDialog) this.getDialog())
                    .getButton(DialogInterface.BUTTON_NEGATIVE)
                    .setVisibility(View.GONE);
        }
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // Back or a touch outside reports a negative click, as Cancel does; a stop reports nothing.
        mListener.onDialogNegativeClick(this);
        super.onCancel(dialog);
    }
}
