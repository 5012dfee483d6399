/*
 * Drives the day screen under Robolectric. Each test starts with a fresh database object, opens
 * CreateEvent directly or through a month grid cell, adds entries through the screen, answers
 * dialogs through their buttons, and checks both the list texts and the stored rows. Each step
 * that queues database work is followed by settle from MonthScreensTest, so the background tasks
 * and their main-thread results have run before the next assertion.
 */
package com.milara.mycalendar;

import static com.milara.mycalendar.MonthScreensTest.cell;
import static com.milara.mycalendar.MonthScreensTest.closeDatabase;
import static com.milara.mycalendar.MonthScreensTest.colour;
import static com.milara.mycalendar.MonthScreensTest.openMonth;
import static com.milara.mycalendar.MonthScreensTest.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.time.Duration;
import java.util.Calendar;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** Jobs 5 to 11: the day screen, its dialogs, reminders and the stored entries. */
@RunWith(RobolectricTestRunner.class)
public class DayScreenTest {

    /**
     * Drops the shared AppDatabase instance, so no test reads through a database object that
     * another test opened.
     */
    @Before
    public void newDatabase() {
        closeDatabase();
    }

    /**
     * setup() takes the activity through create, start and resume, so onCreate has queued its
     * load; settle then lets both lists fill.
     */
    static CreateEvent openDay(int day, int monthNum, int year) throws InterruptedException {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CreateEvent.class)
                .putExtra("day", day).putExtra("monthNum", monthNum).putExtra("year", year);
        CreateEvent activity = Robolectric.buildActivity(CreateEvent.class, intent).setup().get();
        settle();
        return activity;
    }

    /** Types the content (and time) and adds the entry, answering the reminder dialog with "no". */
    static void add(CreateEvent activity, String content, String time) throws InterruptedException {
        ((EditText) activity.findViewById(R.id.content)).setText(content);
        if (time == null) {
            activity.addTodo(null);
        } else {
            ((EditText) activity.findViewById(R.id.entryTime)).setText(time);
            activity.addEvent(null);
        }
        settle();
        // The reminder dialog opens only after the insert finishes, which is why it exists only
        // once settle has run.
        click(AlertDialog.BUTTON_NEGATIVE);
    }

    /**
     * Acts on whichever AlertDialog was shown last, then settles any work the button started.
     */
    static void click(int button) throws InterruptedException {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
        settle();
    }

    /**
     * Returns the row text the adapter shows, such as 09:00  Dentist for an event.
     */
    static String item(CreateEvent activity, int listId, int position) {
        return ((ListView) activity.findViewById(listId)).getAdapter().getItem(position).toString();
    }

    static int count(CreateEvent activity, int listId) {
        return ((ListView) activity.findViewById(listId)).getAdapter().getCount();
    }

    /**
     * Room refuses queries on the main thread unless they are allowed, so the read runs on its own
     * thread. The one-slot array carries the result out of the lambda, and join makes it visible
     * here.
     */
    static List<Entry> stored(int day, int monthNum, int year, String type) throws InterruptedException {
        final List<?>[] found = new List<?>[1];
        Thread reader = new Thread(() -> found[0] = AppDatabase.getInstance(RuntimeEnvironment.getApplication())
                .entryDao().getEntriesFromDate(day, monthNum, year, type));
        reader.start();
        reader.join();
        return (List<Entry>) found[0];
    }

    @Test
    public void aCellOpensItsDayWithItsEntries() throws InterruptedException {
        add(openDay(5, 2, 2024), "Dentist", "09:00");
        MainActivity grid = openMonth("March", 2024);
        // March 2024 starts on a Friday: the 5th is in day9
        cell(grid, 9).performClick();
        // The cell click starts CreateEvent, and that intent is then used to build the day screen
        // the grid asked for.
        Intent intent = shadowOf(grid).getNextStartedActivity();
        assertEquals(CreateEvent.class.getName(), intent.getComponent().getClassName());

        CreateEvent day = Robolectric.buildActivity(CreateEvent.class, intent).setup().get();
        settle();
        // Month 2 in the cell's intent shows as 3 in the label.
        assertEquals("5/3/2024", ((TextView) day.findViewById(R.id.dateLabel)).getText().toString());
        assertEquals("09:00  Dentist", item(day, R.id.events, 0));
    }

    @Test
    public void addedEntriesAreStoredListedAndColourTheirDay() throws InterruptedException {
        MainActivity grid = openMonth("March", 2024);
        cell(grid, 9).performClick();
        Intent intent = shadowOf(grid).getNextStartedActivity();
        CreateEvent day = Robolectric.buildActivity(CreateEvent.class, intent).setup().get();
        settle();
        add(day, "Dentist", "09:00");
        add(day, "Buy milk", null);
        assertEquals("09:00  Dentist", item(day, R.id.events, 0));
        assertEquals("Buy milk", item(day, R.id.todos, 0));
        assertEquals("todo", stored(5, 2, 2024, "todo").get(0).getType());

        day.finish();
        // Hands the day screen's result, which carries its month and year, back to the grid as if
        // the screen had returned, so the grid reloads March.
        shadowOf(grid).receiveResult(intent, shadowOf(day).getResultCode(), shadowOf(day).getResultIntent());
        settle();
        // The 5th, which now has entries, gets the light lime colour. The 6th, in cell 10, stays
        // -1, which is opaque white as an ARGB int.
        assertEquals(grid.getResources().getColor(R.color.lime_green_light), colour(cell(grid, 9)));
        assertEquals(-1, colour(cell(grid, 10)));
    }

    @Test
    public void editingAnEntrySavesAndListsIt() throws InterruptedException {
        CreateEvent day = openDay(7, 6, 2025);
        add(day, "Meeting", "10:00");
        // The tap opens the edit dialog, whose own content and time fields are filled in before
        // saving.
        shadowOf((ListView) day.findViewById(R.id.events)).performItemClick(0);
        settle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.content)).setText("Team meeting");
        ((EditText) dialog.findViewById(R.id.entryTime)).setText("11:30");
        click(AlertDialog.BUTTON_POSITIVE);
        assertEquals("11:30  Team meeting", item(day, R.id.events, 0));
        assertEquals("Team meeting", stored(7, 6, 2025, "event").get(0).getContent());

        // Saving without retyping keeps the content
        shadowOf((ListView) day.findViewById(R.id.events)).performItemClick(0);
        settle();
        click(AlertDialog.BUTTON_POSITIVE);
        assertEquals("11:30  Team meeting", item(day, R.id.events, 0));
    }

    @Test
    public void theDialogsComeBackWhenTheScreenIsRecreated() throws InterruptedException {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CreateEvent.class)
                .putExtra("day", 9).putExtra("monthNum", 6).putExtra("year", 2025);
        ActivityController<CreateEvent> screen = Robolectric.buildActivity(CreateEvent.class, intent).setup();
        settle();
        ((EditText) screen.get().findViewById(R.id.content)).setText("Gym");
        screen.get().addTodo(null);
        settle();
        // The reminder dialog is expected to survive recreation, and its positive button is
        // pressed on the restored copy.
        screen.recreate();
        settle();
        click(AlertDialog.BUTTON_POSITIVE);

        shadowOf((ListView) screen.get().findViewById(R.id.todos)).performItemClick(0);
        settle();
        // The same holds for the edit dialog: text typed into the restored copy must reach the
        // list of the new activity.
        screen.recreate();
        settle();
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.content)).setText("Swim");
        click(AlertDialog.BUTTON_POSITIVE);
        assertEquals("Swim", item(screen.get(), R.id.todos, 0));
    }

    @Test
    public void aTodoIsMarkedDoneAndNotDone() throws InterruptedException {
        CreateEvent day = openDay(8, 6, 2025);
        add(day, "Call mum", null);
        ListView todos = day.findViewById(R.id.todos);
        shadowOf(todos).performItemClick(0);
        settle();
        Button neutral = ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEUTRAL);
        assertEquals(day.getString(R.string.neutral_button), neutral.getText().toString());
        click(AlertDialog.BUTTON_NEUTRAL);
        assertEquals("Call mum \u2713", item(day, R.id.todos, 0));
        assertTrue(stored(8, 6, 2025, "todo").get(0).getStatus());

        shadowOf((ListView) day.findViewById(R.id.todos)).performItemClick(0);
        settle();
        neutral = ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEUTRAL);
        assertEquals(day.getString(R.string.neutral_button_unmark), neutral.getText().toString());
        click(AlertDialog.BUTTON_NEUTRAL);
        assertEquals("Call mum", item(day, R.id.todos, 0));
    }

    @Test
    public void aLongPressDeletesAnEntry() throws InterruptedException {
        CreateEvent day = openDay(5, 2, 2024);
        add(day, "Dentist", "09:00");
        ListView events = day.findViewById(R.id.events);
        // Calls the listener directly with position 0, as a long press on row 0 would.
        events.getOnItemLongClickListener().onItemLongClick(events, null, 0, 0);
        settle();
        assertEquals(0, count(day, R.id.events));
        assertEquals(0, stored(5, 2, 2024, "event").size());
        // The emptied day no longer colours its cell in a newly opened March grid.
        assertEquals(-1, colour(cell(openMonth("March", 2024), 9)));
    }

    @Test
    public void aReminderPostsANotificationThatOpensTheDay() throws InterruptedException {
        // Uses days after today, so the reminders lie in the future whenever the test runs;
        // Calendar.add rolls the month and year over as needed.
        Calendar tomorrow = Calendar.getInstance();
        tomorrow.add(Calendar.DAY_OF_MONTH, 1);
        CreateEvent day = openDay(tomorrow.get(Calendar.DAY_OF_MONTH), tomorrow.get(Calendar.MONTH), tomorrow.get(Calendar.YEAR));
        NotificationManager manager = (NotificationManager) day.getSystemService(Context.NOTIFICATION_SERVICE);

        // The negative button sets no reminder, nor does text that is no time
        add(day, "Skipped", null);
        ((EditText) day.findViewById(R.id.content)).setText("Unreadable");
        // Added without the negative answer, so the reminder dialog stays open for the text below.
        day.addTodo(null);
        settle();
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.reminder_time)).setText("soon");
        click(AlertDialog.BUTTON_POSITIVE);
        // The dialog's own default time, 00:30, on two days at most three days away
        ((EditText) day.findViewById(R.id.content)).setText("Pay rent");
        day.addTodo(null);
        settle();
        click(AlertDialog.BUTTON_POSITIVE);
        // Moves to the day after tomorrow for the second reminder.
        tomorrow.add(Calendar.DAY_OF_MONTH, 1);
        CreateEvent nextDay = openDay(tomorrow.get(Calendar.DAY_OF_MONTH), tomorrow.get(Calendar.MONTH), tomorrow.get(Calendar.YEAR));
        ((EditText) nextDay.findViewById(R.id.content)).setText("Water plants");
        nextDay.addTodo(null);
        settle();
        click(AlertDialog.BUTTON_POSITIVE);
        // Nothing is posted until the main looper's clock moves forward.
        assertEquals(0, shadowOf(manager).getAllNotifications().size());
        // Three days of simulated time cover both 00:30 reminders; the later one lies at most two
        // days and half an hour ahead.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofDays(3));

        List<Notification> posted = shadowOf(manager).getAllNotifications();
        // Exactly two notifications, Pay rent and Water plants; the skipped and unreadable entries
        // post none.
        assertEquals(2, posted.size());
        for (Notification notification : posted) {
            String title = shadowOf(notification).getContentTitle().toString();
            Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
            assertEquals(CreateEvent.class.getName(), tap.getComponent().getClassName());
            // Each notification's tap intent opens the day its entry belongs to.
            assertEquals(title.equals("Pay rent") ? day.getIntent().getIntExtra("day", 0)
                    : nextDay.getIntent().getIntExtra("day", 0), tap.getIntExtra("day", 0));
            assertEquals(day.getString(R.string.reminder_notification_channel_id), notification.getChannelId());
        }
    }

    @Test
    public void entriesOutliveTheActivitiesAndTheDatabaseObject() throws InterruptedException {
        add(openDay(1, 0, 2027), "New year walk", "12:00");
        // Closing and dropping the instance forces the reopened screen to read the entry back from
        // the database file.
        closeDatabase();
        assertEquals("12:00  New year walk", item(openDay(1, 0, 2027), R.id.events, 0));
    }
}
