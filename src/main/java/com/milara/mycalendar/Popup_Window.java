package com.milara.mycalendar;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import androidx.fragment.app.DialogFragment;

public class Popup_Window extends DialogFragment {

    NoticeDialogListener listener;

    private View popupView;
    private LayoutInflater layoutInflater;

    private int neutral_button_text;

    private int id;
    private String content;
    private String type;
    private String time;
    private AppDatabase appDB;
    private Entry entry;


    // The framework recreates the dialog through this constructor; onCreateDialog then takes the
    // entry back from the arguments
    public Popup_Window(){
    }

    /**
     * Working copies of the entry's fields; the entry itself changes only in saveEntryToDB or the
     * neutral button.
     */
    public Popup_Window(int id, Entry entry){
        this.id = id;
        this.entry = entry;
        content = entry.getContent();
        type = entry.getType();
        time = entry.getDate();
        Bundle arguments = new Bundle();
        arguments.putInt("id", id);
        arguments.putSerializable("entry", entry);
        setArguments(arguments);
    }

    //When popup window is attached, listener holds the host activity.
    //This provides access to the callback functions that communicate with the host in order to update the UI
    public interface NoticeDialogListener{
        void onDialogPositiveClick(DialogFragment dialog);
        void onDialogNeutralClick(Entry entry);
    }

    //The try and catch checks that the host activity implements the NoticeDialogListener
    @Override
    public void onAttach(Context context){
        super.onAttach(context);

        try{
            listener = (NoticeDialogListener) context;
        } catch (ClassCastException e){
            throw new ClassCastException(getActivity().toString() + " must implement NoticeDialogListener");
        }

    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState){
        if (entry == null) {
            id = getArguments().getInt("id");
            entry = (Entry) getArguments().getSerializable("entry");
            content = entry.getContent();
            type = entry.getType();
            time = entry.getDate();
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        layoutInflater = requireActivity().getLayoutInflater();
        popupView = layoutInflater.inflate(R.layout.new_entry_dialog, null);

        //Positive button saves the changes, negative button cancels the dialog
        builder.setView(popupView)
                .setPositiveButton(R.string.positive_button, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {

                        // A null content skips both the database write and the host callback; an
                        // emptied textbox gives "" and is still saved.
                        if (content != null) {
                            saveEntryToDB();
                        }


                    }
                })
                .setNegativeButton(R.string.negative_button, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        Popup_Window.this.getDialog().cancel();
                    }
                });
        //Todo entries get a neutral button that toggles their status
        if (entry.getType().equals("todo")){

            boolean status = entry.getStatus();
            if (status){
                neutral_button_text = R.string.neutral_button_unmark;
            } else {
                neutral_button_text = R.string.neutral_button;
            }
            builder.setNeutralButton(neutral_button_text, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int id) {
                        // Status was captured when the dialog was built, so this flips that
                        // snapshot; typed content and time are not saved by this button.
                        entry.setStatus(!status);
                        updateEntry(entry);
                        listener.onDialogNeutralClick(entry);

                }
            });
        }

        EditText content_textbox = popupView.findViewById(R.id.content);
        EditText time_textbox = popupView.findViewById(R.id.entryTime);

        //If the clicked entry was a event then the time parameter is set to be visible in the popup window. If not, then
        //time parameter is not visible. In both cases the content is shown
        if (isEvent()) {
            time_textbox.setText(time);
        } else {
            // The time box is hidden for non-events, so time keeps the entry's date and Save
            // writes the same date back.
            time_textbox.setVisibility(View.GONE);
        }
        // The original content goes in as a hint, not text, so the box starts empty; if nothing is
        // typed, content keeps the entry's value and Save writes it back unchanged.
        content_textbox.setHint(content);

        //Listens to the contents textbox in the popup window used for changing the content to the entry
        content_textbox.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Runs on every keystroke, so content always matches the box once the user has
                // typed.
                content = s.toString();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        //Listens to the time textbox in the popup window used for changing the time parameter to the event
        time_textbox.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                time = s.toString();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });


        return builder.create();
    }

    public boolean isEvent(){
        // Reads a string resource, so it needs the fragment attached.
        return type.equals(getResources().getString(R.string.typeEvent));
    }

    public void saveEntryToDB(){
        entry.setContent(content);
        entry.setDate(time);

        updateEntry(entry);
        // The host is notified right after the update is queued, so the background write may not
        // have finished yet.
        listener.onDialogPositiveClick(Popup_Window.this);
    }

    //Updates the clicked entry in the database on a background thread
    public void updateEntry(Entry entry) {
        // Uses getContext(), so this must run while the fragment is attached.
        appDB = AppDatabase.getInstance(getContext());

        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... voids) {
                appDB.entryDao().updateEntry(entry);
                return null;
            }
        }.execute();
    }
  
}
