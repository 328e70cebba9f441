package com.lordelio.dailysales.dialog;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;

/**
 * One-button message dialog. Only onDialogPositiveClick is ever called from here;
 * onDialogNegativeClick is never invoked by this class.
 */
public class DialogMessage extends DialogFragment {
    String mAction;
    String mTitle;
    String mMessage;
    String mPositiveButtonText;

    public DialogMessage() {
    }

    @SuppressLint("ValidFragment")
    public DialogMessage(String action, String title, String message, String positiveButton) {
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
    public interface DialogListener{
        void onDialogPositiveClick(DialogFragment dialog, String action);
        void onDialogNegativeClick(DialogFragment dialogFragment);
    }

    // Use this instance of the interface to deliver action events
    DialogListener mListener;

    // Override the Fragment.onAttach() method to instantiate the DialogListener
    @Override
    public void onAttach (Context context){
        // A host that does not implement this class's own DialogListener fails here on attach.
        super.onAttach(context);
        // Verify that the host activity implements the callback interface
        try{
            // Instantiate the DialogListener so we can send events to the host
            mListener = (DialogListener) context;
        } catch (ClassCastException e) {
            // The activity doesn't implement the interface, throw exception
            throw new ClassCastException(getActivity().toString()
                    + " must implement NoticeDialogListener");
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState){
        //Use the Builder class for convenient dialog construction

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        // No negative button and no stop or destroy hook, so closing by back or outside touch
        // reports nothing to the host.
        builder.setTitle(mTitle)
                .setMessage(mMessage)
                .setPositiveButton(mPositiveButtonText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        //send the positive button event back to host activity
                        mListener.onDialogPositiveClick(DialogMessage.this, mAction);
                    }
                });

        //Create the AlertDialog object and return it
        return builder.create();
    }

}
