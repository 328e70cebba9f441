/*
 * Shows the analytics sort order as a group of radio buttons in a dialog and reports each pick to
 * the hosting activity, which must implement DialogListener, as onAttach checks. The view is built
 * from the stored preference, marking the matching button. Every later change sends the chosen key
 * together with mAction through onCustomDialogPositiveClick. Both the Close button and the
 * fragment's destruction report onCustomDialogNegativeClick. Constructor values travel in the
 * arguments bundle so that onCreate can restore them when the fragment is recreated.
 */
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

public class SettingsDialogAnalytics extends DialogFragment {
    String mTitle;
    String mMessage;
    String mAction;

    //The activity that creates an instance of this dialog fragment must
    //Implement this interface in order to receive event callbacks.
    //Each method passes the DialogFragment in case the host needs to query it.
    public interface DialogListener {
        /**
         * Receives the action given at construction and the sort key of the button just checked.
         */
        void onCustomDialogPositiveClick(DialogFragment dialog, String action, String text);

        void onCustomDialogNegativeClick(DialogFragment dialogFragment);
    }

    // Use this instance of the interface to deliver action events
    DialogListener mListener;

    /**
     * Needed when the framework recreates the fragment; the fields then come from the arguments in
     * onCreate.
     */
    public SettingsDialogAnalytics() {
    }

    @SuppressLint("ValidFragment")
    public SettingsDialogAnalytics(String message, String title, String action) {
        mMessage = message;
        mTitle = title;
        mAction = action;
        // Kept in the arguments too, which the framework hands back to a dialog it recreates
        Bundle arguments = new Bundle();
        // The order message, title, action must match the indices that onCreate reads back.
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
    public void onAttach(Context context) {
        super.onAttach(context);

        // A host without the interface fails at attach time, before any button could need to call
        // it.
        try {
            // Instantiate the DialogListener so we can send events to the host
            mListener = (DialogListener) context;
        } catch (ClassCastException e) {
            // The activity doesn't implement the interface, throw exception
            throw new ClassCastException(getActivity().toString() + " must implement NoticeDialogListener");
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        //Use the Builder class for convenient dialog construction
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        // Inflated without a parent because the AlertDialog supplies the container through
        // setView.
        LayoutInflater inflater = requireActivity().getLayoutInflater();
        View rootView = inflater.inflate(R.layout.settings_analytics_layout, null);
        initializeValues(rootView);

        builder.setTitle(mTitle)
                .setView(rootView)
                .setNegativeButton(R.string.close, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        //Send the negative button event back to host activity
                        mListener.onCustomDialogNegativeClick(SettingsDialogAnalytics.this);
                    }
                });
        //Create the AlertDialog object and return it
        return builder.create();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Reports a negative click whenever the fragment is destroyed, so the host hears it
        // however the dialog ends, not only through the Close button.
        mListener.onCustomDialogNegativeClick(this);
    }

    private void initializeValues(View v) {
        RadioGroup radioGroup = (RadioGroup) v.findViewById(R.id.radio_group);
        RadioButton date = (RadioButton) v.findViewById(R.id.radio_date);
        RadioButton quantity = (RadioButton) v.findViewById(R.id.radio_quantity);
        RadioButton sales = (RadioButton) v.findViewById(R.id.radio_sales);
        RadioButton gain_item = (RadioButton) v.findViewById(R.id.radio_gain);
        RadioButton discount = (RadioButton) v.findViewById(R.id.radio_discount);
        RadioButton expenditure = (RadioButton) v.findViewById(R.id.radio_expenditure);
        RadioButton price = (RadioButton) v.findViewById(R.id.radio_loss);

        // A missing preference reads as "date".
        String orderDesc =
                getContext().getSharedPreferences(getContext().getString(R.string.settings_preferences), Context.MODE_PRIVATE)
                        .getString(getString(R.string.pref_analytics_order_key),
                        "date");

        // These keys must match the values the listener below hands out; a stored key outside this
        // list leaves no button checked. The key price belongs to the button with id radio_loss.
        switch (orderDesc) {
            case "date":
                date.setChecked(true);
                break;
            case "quantity":
                quantity.setChecked(true);
                break;
            case "sales":
                sales.setChecked(true);
                break;
            case "gain_item":
                gain_item.setChecked(true);
                break;
            case "discount":
                discount.setChecked(true);
                break;
            case "expenditure":
                expenditure.setChecked(true);
                break;
            case "price":
                price.setChecked(true);
                break;
            default:
                break;
        }

        // Attached after the initial setChecked, so restoring the saved choice sends no callback
        // and only user changes reach the host.
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
                String value;
                switch (checkedId) {
                    case R.id.radio_date:
                        value = "date";
                        break;
                    case R.id.radio_quantity:
                        value = "quantity";
                        break;
                    case R.id.radio_sales:
                        value = "sales";
                        break;
                    case R.id.radio_gain:
                        value = "gain_item";
                        break;
                    case R.id.radio_discount:
                        value = "discount";
                        break;
                    case R.id.radio_expenditure:
                        value = "expenditure";
                        break;
                    case R.id.radio_loss:
                        value = "price";
                        break;
                    // An unknown id falls back to date, the same default used when no preference
                    // is stored.
                    default:
                        value = "date";
                }
                // The key is only handed to the host; nothing in this dialog writes the
                // preference.
                mListener.onCustomDialogPositiveClick(SettingsDialogAnalytics.this, mAction, value);
            }
        });
    }
}
