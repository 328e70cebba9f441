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
 * Sort-order picker for the "sales" and "items" lists. mAction decides which preference is read
 * and which buttons are hidden. Every radio change is reported to the host at once; there is no
 * confirm button.
 */
public class SettingsDialogGeneral extends DialogFragment
{

    // Use this instance of the interface to deliver action events
    DialogListener mListener;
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

    public SettingsDialogGeneral()
    {
    }

    /**
     * The values are held in fields and in the arguments. mAction must be non-null because
     * initializeValues calls compareTo on it without a check.
     */
    @SuppressLint("ValidFragment")
    public SettingsDialogGeneral(String message, String title, String action)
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
        try
        {
            // Instantiate the NoticeDialogListener so we can send events to the host
            mListener = (DialogListener) context;
        } catch (ClassCastException e)
        {
            // The activity doesn't implement the interface, throw exception
            throw new ClassCastException(getActivity().toString()
                    + " must implement NoticeDialogListener");
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState)
    {
        //inflate dialog layout on the dialog using our custom layout
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        // Get the layout inflater
        LayoutInflater inflater = requireActivity().getLayoutInflater();

        // Pass null as the parent view because its going in the dialog layout
        View customLayout = inflater.inflate(R.layout.settings_general_layout, null);
        // The stored choice is checked before the change listener is attached further down, so
        // restoring it does not send a callback to the host.
        initializeValues(customLayout);

        builder.setTitle(mTitle)
                .setView(customLayout)
                .setNegativeButton(R.string.close, new DialogInterface.OnClickListener()
                {
                    public void onClick(DialogInterface dialog, int id)
                    {
                        // Close only reports a negative click. Any choice made earlier has already
                        // been delivered by the radio listener.
                        mListener.onCustomDialogNegativeClick(SettingsDialogGeneral.this);
                    }
                });
        return builder.create();
    }

    /* Of course if the host holding the dialog dies the dialog needs to be dismissed
        so just call the listener onDestroy for the same effect like a negative closing.
    */
    @Override
    public void onDestroy()
    {
        super.onDestroy();
        // The host receives a negative callback on every destroy, including right after Close has
        // sent one. The handler must tolerate being called twice.
        mListener.onCustomDialogNegativeClick(this);
    }

    private void initializeValues(View customLayout)
    {
        final RadioGroup radioGroup = customLayout.findViewById(R.id.radio_group);
        RadioButton alpha_button = customLayout.findViewById(R.id.radio_alphabetical);
        RadioButton quantity_button = customLayout.findViewById(R.id.radio_quantity);
        RadioButton gain_button = customLayout.findViewById(R.id.radio_gain);
        RadioButton buying_price_button = customLayout.findViewById(R.id.radio_buying_price);
        RadioButton selling_price_button = customLayout.findViewById(R.id.radio_selling_price);
        RadioButton discount_button = customLayout.findViewById(R.id.radio_discount);


        // "sales" hides both price buttons and "items" hides discount. Any other action hides
        // nothing and leaves order_value empty, so no button starts checked.
        if(mAction.compareTo("sales") == 0)
        {
            buying_price_button.setVisibility(View.GONE);
            selling_price_button.setVisibility(View.GONE);
        }

        if(mAction.compareTo("items") == 0)
        {
            discount_button.setVisibility(View.GONE);
        }

        String order_value = "";

        // This is the shared settings file read by the list screens, keyed by a string resource.
        SharedPreferences prefs = getContext().getSharedPreferences(getContext().getString(R.string.settings_preferences), Context.MODE_PRIVATE);

        if(mAction.compareTo("sales") == 0)
        {
            // The sales list sorts by quantity while no order has been saved yet.
            order_value = prefs.getString(getString(R.string.pref_sales_order_key), "quantity");
        }else if(mAction.compareTo("items") == 0)
        {
            order_value = prefs.getString(getString(R.string.pref_items_order_by_key), "item");
        }

        // Check which radio button was selected and set on the radio button
        switch (order_value)
        {
            case "item":
                alpha_button.setChecked(true);
                break;
            case "quantity":
                quantity_button.setChecked(true);
                break;
            // Both quantity values map to one button. The listener writes "quantity_total" for
            // items and "quantity" for sales, so each list reads back its own form.
            case "quantity_total":
                quantity_button.setChecked(true);
                break;
            case "gain_item":
                gain_button.setChecked(true);
                break;
            case "buying_price":
                buying_price_button.setChecked(true);
                break;
            case "selling_price":
                selling_price_button.setChecked(true);
                break;
            case "discount":
                discount_button.setChecked(true);
                // A stored value that matches no case leaves every button unchecked.
                break;
        }

        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener()
        {
            public void onCheckedChanged(RadioGroup group, int checkedId)
            {
                //check Radio button clicked to maintain consistency
                String resultSort = "quantity";

                //check button selected
                switch (checkedId)
                {
                    case R.id.radio_alphabetical:
                        resultSort = "item";
                        break;
                    case R.id.radio_gain:
                        resultSort = "gain_item";
                        break;
                    case R.id.radio_quantity:
                        // The stored quantity key depends on the list. Any other action keeps the
                        // initial "quantity".
                        if(mAction.compareTo("items") == 0)
                        {
                            resultSort = "quantity_total";
                        }else if(mAction.compareTo("sales") == 0)
                        {
                            resultSort = "quantity";
                        }
                        break;
                    case R.id.radio_buying_price:
                        resultSort = "buying_price";
                        break;
                    case R.id.radio_selling_price:
                        resultSort = "selling_price";
                        break;
                    case R.id.radio_discount:
                        resultSort = "discount";
                        break;
                    default:
                        resultSort = "quantity";
                        break;
                }

                // "which" carries mAction so the host knows which preference to write. This class
                // does not dismiss itself here.
                mListener.onCustomDialogPositiveClick(SettingsDialogGeneral.this, mAction, resultSort);
            }
        });
    }
}
