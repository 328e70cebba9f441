package com.lordelio.dailysales.dialog;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.lordelio.dailysales.R;

/**
 * Sort-order picker for the loss list. The current choice is always read from pref_loss_order_key;
 * mAction is only handed back to the host as "which".
 */
public class SettingsDialogLoss extends DialogFragment
{

    // Use this instance of the interface to deliver action events
    SettingsDialogLoss.DialogListener mListener;
    String mMessage;
    String mTitle;
    String mAction;

    /* The activity that creates an instance of this dialog fragment must
     * implement this interface in order to receive event callbacks.
     * Each method passes the DialogFragment in case the host needs to query it. */
    public interface DialogListener
    {
        void onCustomDialogPositiveClick(DialogFragment dialog, String which, String result);

        void onCustomDialogNegativeClick(DialogFragment dialog);
    }

    public SettingsDialogLoss()
    {
    }

    /**
     * The values are held in fields and saved in the fragment arguments.
     */
    @SuppressLint("ValidFragment")
    public SettingsDialogLoss(String message, String title, String action)
    {
        this.mMessage = message;
        this.mTitle = title;
        this.mAction = action;
        // Kept in the arguments too, which the framework hands back to a dialog it recreates
        Bundle arguments = new Bundle();
        arguments.putStringArray("values", new String[]{message, title, action});
        setArguments(arguments);
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        String[] values = getArguments().getStringArray("values");
        mMessage = values[0];
        mTitle = values[1];
        mAction = values[2];
    }

    // Override the Fragment.onAttach() method to instantiate the NoticeDialogListener
    @Override
    public void onAttach(Context context)
    {
        super.onAttach(context);
        // Verify that the host activity implements the callback interface
        try {
            // Instantiate the NoticeDialogListener so we can send events to the host
            mListener = (SettingsDialogLoss.DialogListener) context;
        } catch (ClassCastException e) {
            // The activity doesn't implement the interface, throw exception
            throw new ClassCastException(getActivity().toString()
                    + " must implement NoticeDialogListener");
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        //inflate dialog layout on the dialog using our custom layout
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        // Get the layout inflater
        LayoutInflater inflater = requireActivity().getLayoutInflater();

        // Pass null as the parent view because its going in the dialog layout
        View customLayout = inflater.inflate(R.layout.settings_loss_layout, null);
        // The stored choice is checked before the listener is attached, so restoring it sends no
        // callback.
        initializeValues(customLayout);

        builder.setTitle(mTitle)
                .setView(customLayout)
                .setNegativeButton(R.string.close, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        mListener.onCustomDialogNegativeClick(SettingsDialogLoss.this);
                    }
                });
        return builder.create();
    }

    /* Of course if the host holding the dialog dies the dialog needs to be dismissed
        so just call the listener onDestroy for the same effect like a negative closing.
    */
    @Override
    public void onDestroy() {
        super.onDestroy();
        // The host receives a negative callback on every destroy, even after Close has already
        // sent one.
        mListener.onCustomDialogNegativeClick(this);
    }

    private void initializeValues(View customLayout)
    {
        final RadioGroup radioGroup = customLayout.findViewById(R.id.radio_group);
        RadioButton alpha_button = customLayout.findViewById(R.id.radio_alphabetical);
        RadioButton quantity_button = customLayout.findViewById(R.id.radio_quantity);
        RadioButton loss_button = customLayout.findViewById(R.id.radio_loss);

        SharedPreferences prefs = getContext().getSharedPreferences(getContext().getString(R.string.settings_preferences), Context.MODE_PRIVATE);

        // The default "item" checks the alphabetical button when nothing is saved yet.
        String order_value = prefs.getString(getString(R.string.pref_loss_order_key), "item");

        switch (order_value)
        {
            case "item":
                alpha_button.setChecked(true);
                break;
            case "quantity":
                quantity_button.setChecked(true);
                break;
            // The loss button is stored as "price". The listener below writes the same string, so
            // the two must stay in step.
            case "price":
                loss_button.setChecked(true);
                // An unknown stored value leaves every button unchecked.
                break;
        }

        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener()
        {
            // This runs only for changes after the initial check, since it is attached after that
            // check.
            public void onCheckedChanged(RadioGroup group, int checkedId)
            {
                //check Radio button clicked to maintain consistency
                String resultSort;

                //check button selected
                switch (checkedId)
                {
                    case R.id.radio_alphabetical:
                        resultSort = "item";
                        break;
                    case R.id.radio_quantity:
                        resultSort = "quantity";
                        break;
                    case R.id.radio_loss:
                        resultSort = "price";
                        break;
                    // Any id not listed falls back to "quantity".
                    default:
                        resultSort = "quantity";
                        break;
                }

                mListener.onCustomDialogPositiveClick(SettingsDialogLoss.this, mAction, resultSort);
            }
        });
    }
}
