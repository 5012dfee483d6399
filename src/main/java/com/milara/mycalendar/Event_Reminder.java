package com.milara.mycalendar;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import androidx.fragment.app.DialogFragment;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * Dialog that asks for a reminder time as "HH:mm" text. The host activity must implement
 * NoticeDialogListener.
 */
public class Event_Reminder extends DialogFragment {
    // Use this instance of the interface to deliver action event
    NoticeDialogListener listener;

    private Calendar reminderTime = Calendar.getInstance();
    /**
     * With a 24-hour pattern, "00:30" parses to 0 hours 30 minutes. Only hour and minute are set,
     * on the epoch day.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("HH:mm");
    /**
     * This must match the default text set on the field. time only changes on edits, so an
     * untouched field yields "00:30".
     */
    private String time = "00:30";
    private Entry entry;

    /* Constructors; the framework recreates the dialog through the empty one, and onCreateDialog
     * then takes the entry back from the arguments */

    public Event_Reminder() {
    }

    public Event_Reminder(Entry entry) {
        this.entry = entry;
        Bundle arguments = new Bundle();
        arguments.putSerializable("entry", entry);
        setArguments(arguments);
    }

    /* The activity that creates an instance of this dialog fragment must
     * implement this interface in order to receive event callbacks. */
    public interface NoticeDialogListener {
        void onDialogPositiveClick(Calendar time, Entry entry);
        void onDialogNegativeClick(Entry entry);
    }

    // Override the Fragment.onAttach() method to instantiate the Reminder Dialog
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Verify that the host activity implements the callback interface
        try {
            // Instantiate the NoticeDialogListener so we can send events to the host
            listener = (Event_Reminder.NoticeDialogListener) context;
        } catch (ClassCastException e) {
            // The activity doesn't implement the interface, throw exception
            throw new ClassCastException(getActivity().toString()
                    + " must implement NoticeDialogListener");
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        if (entry == null) {
            entry = (Entry) getArguments().getSerializable("entry");
        }
        // Use the Builder class for convenient dialog construction
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        // Get the layout inflater
        LayoutInflater inflater = getActivity().getLayoutInflater();

        // Inflate the Popup Window layout
        View v = inflater.inflate(R.layout.popup_window_layout, null);

        // Get Editable Text UI View and set the default text
        EditText editText = v.findViewById(R.id.reminder_time);

        // Keep this in step with the initial value of time.
        editText.setText("00:30");


        // Inflate and set the layout for the dialog
        // Pass null as the parent view because its going in the dialog layout
        builder.setView(v)
                // Add action buttons
                .setPositiveButton(R.string.set_reminder_button, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        try {
                            // setTime replaces the whole calendar, date included. If the text does
                            // not parse, the error is logged and no reminder is set.
                            reminderTime.setTime(dateFormat.parse(time));
                        } catch (ParseException e) {
                            e.printStackTrace();
                            return;
                        }
                        listener.onDialogPositiveClick(reminderTime, entry);
                    }
                })
                .setNegativeButton(R.string.negative_button, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // The dialog is cancelled before the host is told, so the host sees it
                        // already closing.
                        Event_Reminder.this.getDialog().cancel();
                        listener.onDialogNegativeClick(entry);
                    }
                });

        // Define Edit Text View Listener
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // This stores the raw text on every edit. It is parsed only when the positive
                // button is pressed.
                time = s.toString();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // Create the AlertDialog object and return it
        return builder.create();
    }



}
