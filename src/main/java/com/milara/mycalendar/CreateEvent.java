package com.milara.mycalendar;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Day screen: shows one day's events and todos, adds, edits, marks and deletes them, and sets
 * reminders. Opened with the extras day, monthNum (0 to 11) and year.
 */
public class CreateEvent extends AppCompatActivity
        implements Popup_Window.NoticeDialogListener, Event_Reminder.NoticeDialogListener {

    /**
     * Day of month, 0-based month and year of this screen; every query and every new entry uses
     * these three.
     */
    private int day;
    private int monthNum;
    private int year;
    private String typeEvent = "event";
    private String typeToDo = "todo";
    /**
     * Written by the background step in loadEntries and read in its onPostExecute, which runs
     * after that step.
     */
    private List<Entry> events;
    private List<Entry> todos;
    private EditText contentText;
    private EditText timeText;
    private AppDatabase appDB;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_event);

        Calendar calendar = Calendar.getInstance();
        Intent previousIntent = getIntent();
        day = previousIntent.getIntExtra("day", calendar.get(Calendar.DAY_OF_MONTH));
        monthNum = previousIntent.getIntExtra("monthNum", calendar.get(Calendar.MONTH));
        year = previousIntent.getIntExtra("year", calendar.get(Calendar.YEAR));

        ((TextView) findViewById(R.id.dateLabel)).setText(day + "/" + (monthNum + 1) + "/" + year);
        contentText = findViewById(R.id.content);
        timeText = findViewById(R.id.entryTime);

        // MainActivity reloads this month when the screen closes
        Intent result = new Intent();
        result.putExtra("monthNum", monthNum);
        result.putExtra("year", year);
        // Set once in onCreate, so the screen returns the same result however it is closed.
        setResult(RESULT_OK, result);

        appDB = AppDatabase.getInstance(this);
        loadEntries();
    }

    // Load the day's events and todos off the main thread, then list them
    public void loadEntries() {
        // execute() uses AsyncTask's serial executor, so this read runs after any insert or delete
        // task that was queued before it.
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... voids) {
                events = appDB.entryDao().getEntriesFromDate(day, monthNum, year, typeEvent);
                todos = appDB.entryDao().getEntriesFromDate(day, monthNum, year, typeToDo);
                return null;
            }

            @Override
            protected void onPostExecute(Void result) {
                showEntries(R.id.events, events);
                showEntries(R.id.todos, todos);
            }
        }.execute();
    }

    private void showEntries(int listId, final List<Entry> entries) {
        List<String> texts = new ArrayList<>();
        for (Entry entry : entries) {
            String text = entry.getContent();
            if (entry.getType().equals(typeEvent)) {
                text = entry.getDate() + "  " + text;
            } else if (entry.getStatus()) {
                text += " \u2713";
            }
            texts.add(text);
        }
        ListView list = findViewById(listId);
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, texts));
        // Tap edits an entry, long press deletes it
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                new Popup_Window(position, entries.get(position)).show(getSupportFragmentManager(), "entry");
            }
        });
        list.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                deleteEntry(entries.get(position));
                // Returning true consumes the long press, so no tap edit follows it.
                return true;
            }
        });
    }

    public void addEvent(View view) {
        addEntry(typeEvent);
    }

    public void addTodo(View view) {
        addEntry(typeToDo);
    }

    private void addEntry(String type) {
        // Content and type come from the screen. Status starts false, and uid is left at 0 for the
        // database to assign.
        final Entry entry = new Entry(day, monthNum, year, contentText.getText().toString(), type);
        if (type.equals(typeEvent)) {
            entry.setDate(timeText.getText().toString());
        }
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... voids) {
                appDB.entryDao().insertEntry(entry);
                return null;
            }

            @Override
            protected void onPostExecute(Void result) {
                // Runs after the insert has finished, so the reload sees the new row, and the
                // reminder dialog gets the same Entry object.
                contentText.setText("");
                timeText.setText("");
                loadEntries();
                new Event_Reminder(entry).show(getSupportFragmentManager(), "reminder");
            }
        }.execute();
    }

    private void deleteEntry(final Entry entry) {
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... voids) {
                appDB.entryDao().deleteEntry(entry);
                return null;
            }

            @Override
            protected void onPostExecute(Void result) {
                loadEntries();
            }
        }.execute();
    }

    //---------------------------------DIALOG CALLBACKS-------------------------------------//

    @Override
    public void onDialogPositiveClick(DialogFragment dialog) {
        loadEntries();
    }

    @Override
    public void onDialogNeutralClick(Entry entry) {
        loadEntries();
    }

    // Notify at the chosen hour and minute on the entry's own day
    @Override
    public void onDialogPositiveClick(Calendar time, final Entry entry) {
        // The date parts come from the entry and only the hour and minute from the picked time,
        // with seconds set to zero. For example, entry 5, 2, 2024 with 09:00 fires at 09:00:00 on
        // 5 March 2024. Milliseconds keep the current clock's value, because set does not touch
        // them.
        Calendar at = Calendar.getInstance();
        at.set(entry.getYear(), entry.getMonth(), entry.getDay(),
                time.get(Calendar.HOUR_OF_DAY), time.get(Calendar.MINUTE), 0);
        final Context context = getApplicationContext();
        // The delay is the gap from now to that moment. A moment already past gives a delay of
        // zero or less, so the runnable runs on the next pass of the main looper.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                new Event_Notification(entry.getContent(), context)
                        .onClickAction(entry.getDay(), entry.getMonth(), entry.getYear());
            }
        }, at.getTimeInMillis() - System.currentTimeMillis());
    }

    @Override
    public void onDialogNegativeClick(Entry entry) {
    }
}
