/*
 * Tests the month grid and the month picker under Robolectric, and holds helpers that
 * DayScreenTest also uses. Each test opens MainActivity with a month name and a year, calls its
 * step methods or clicks its views, and runs settle so the grid's database reads finish. It then
 * reads cell texts and colours, finding cells by their dayN resource names on a Monday-first grid.
 */
package com.milara.mycalendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import java.util.Calendar;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

/** Jobs 1 to 4: the month grid, its month and year steps, and the month picker. */
@RunWith(RobolectricTestRunner.class)
public class MonthScreensTest {

    /** Each test opens its own database file. */
    @Before
    public void newDatabase() {
        closeDatabase();
    }

    /**
     * Reaches the private static instance field by reflection, closes that database and clears the
     * field, so the next getInstance builds a new one.
     */
    static void closeDatabase() {
        AppDatabase open = ReflectionHelpers.getStaticField(AppDatabase.class, "instance");
        if (open != null) {
            open.close();
        }
        ReflectionHelpers.setStaticField(AppDatabase.class, "instance", null);
    }

    /** Runs the queued AsyncTasks' background work, then their results on the main thread. */
    static void settle() throws InterruptedException {
        // Each round queues a latch on AsyncTask's serial executor, which runs it only after every
        // task queued before it, and then idles the main looper so those tasks' onPostExecute
        // calls run. Three rounds cover chains, such as an insert whose result queues a reload.
        // Each round waits at most ten seconds for its latch.
        for (int i = 0; i < 3; i++) {
            CountDownLatch done = new CountDownLatch(1);
            AsyncTask.SERIAL_EXECUTOR.execute(done::countDown);
            done.await(10, TimeUnit.SECONDS);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    static MainActivity openMonth(String month, int year) throws InterruptedException {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
                .putExtra("month", month).putExtra("year", year);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        settle();
        return activity;
    }

    /**
     * Finds cell i by the resource name day plus i, so cell 9 is R.id.day9.
     */
    static TextView cell(MainActivity activity, int i) {
        return activity.findViewById(activity.getResources().getIdentifier("day" + i, "id", activity.getPackageName()));
    }

    static int colour(TextView cell) {
        // Assumes the background is a ColorDrawable; any other background throws
        // ClassCastException here.
        return ((ColorDrawable) cell.getBackground()).getColor();
    }

    static String text(MainActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void opensOnThisMonthWithTodayMarked() throws InterruptedException {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        settle();
        Calendar today = Calendar.getInstance();
        Calendar first = Calendar.getInstance();
        // DAY_OF_WEEK runs from Sunday 1 to Saturday 7, so a month starting on a Friday (6) gives
        // (6 + 5) % 7 + 1 = 5, and one starting on a Sunday gives 7.
        first.set(Calendar.DAY_OF_MONTH, 1);
        // Monday-first grid: a month starting on Monday has its 1st in day1
        int firstCell = (first.get(Calendar.DAY_OF_WEEK) + 5) % 7 + 1;

        assertEquals(new String[]{"January", "February", "March", "April", "May", "June", "July",
                "August", "September", "October", "November", "December"}[today.get(Calendar.MONTH)],
                text(activity, R.id.date));
        assertEquals(Integer.toString(today.get(Calendar.YEAR)), text(activity, R.id.year));
        assertEquals("1", cell(activity, firstCell).getText().toString());
        // Cell of the month's last day; its text must equal the month's length.
        int last = firstCell - 1 + first.getActualMaximum(Calendar.DAY_OF_MONTH);
        assertEquals(Integer.toString(last - firstCell + 1), cell(activity, last).getText().toString());
        // The cell after the last day is checked only when last + 1 is at most 37, and it must be
        // blank and not clickable.
        if (last < 37) {
            assertEquals("", cell(activity, last + 1).getText().toString());
            assertFalse(cell(activity, last + 1).isClickable());
        }
        // Today's cell carries the accent colour.
        TextView todayCell = cell(activity, firstCell - 1 + today.get(Calendar.DAY_OF_MONTH));
        assertEquals(activity.getResources().getColor(R.color.colorAccent), colour(todayCell));
    }

    @Test
    public void monthStepsRedrawTheGridAndWrapWithinTheYear() throws InterruptedException {
        MainActivity activity = openMonth("March", 2024);
        activity.onMonthUp(null);
        settle();
        // April 2024 starts on a Monday and has 30 days
        assertEquals("April", text(activity, R.id.date));
        assertEquals("1", cell(activity, 1).getText().toString());
        assertEquals("30", cell(activity, 30).getText().toString());
        assertEquals("", cell(activity, 31).getText().toString());

        // Two steps back from April give February; settle runs once, after both steps.
        activity.onMonthDown(null);
        activity.onMonthDown(null);
        settle();
        // February 2024 starts on a Thursday and has 29 days
        assertEquals("February", text(activity, R.id.date));
        assertEquals("", cell(activity, 3).getText().toString());
        assertEquals("1", cell(activity, 4).getText().toString());
        // A Thursday start gives a first cell of (5 + 5) % 7 + 1 = 4, so the 29th lands in cell 4
        // - 1 + 29 = 32.
        assertEquals("29", cell(activity, 32).getText().toString());

        activity.onMonthDown(null);
        activity.onMonthDown(null);
        settle();
        // Stepping back from January wraps to December, while the year stays 2024.
        assertEquals("December", text(activity, R.id.date));
        assertEquals("2024", text(activity, R.id.year));
    }

    @Test
    public void yearStepsKeepTheMonthAndStopAtZero() throws InterruptedException {
        MainActivity activity = openMonth("March", 2024);
        activity.onYearUp(null);
        settle();
        // March 2025 starts on a Saturday
        assertEquals("March", text(activity, R.id.date));
        assertEquals("2025", text(activity, R.id.year));
        // A Saturday start gives (7 + 5) % 7 + 1 = 6 for the 1st.
        assertEquals("1", cell(activity, 6).getText().toString());

        activity = openMonth("May", 0);
        activity.onYearDown(null);
        settle();
        // Stepping down from year 0 leaves it at 0.
        assertEquals("0", text(activity, R.id.year));
    }

    @Test
    public void pickingAMonthOpensTheGridOnIt() throws InterruptedException {
        MainActivity grid = openMonth("March", 2030);
        // Tapping the month name opens MonthView, which shows the grid's year.
        grid.findViewById(R.id.date).performClick();
        Intent toPicker = shadowOf(grid).getNextStartedActivity();
        assertEquals(MonthView.class.getName(), toPicker.getComponent().getClassName());

        MonthView picker = Robolectric.buildActivity(MonthView.class, toPicker).setup().get();
        EditText year = picker.findViewById(R.id.year);
        assertEquals("2030", year.getText().toString());
        // 2030 plus one, plus one, minus one gives 2031 for the chosen July.
        picker.onYearUp(null);
        picker.onYearUp(null);
        picker.onYearDown(null);
        picker.findViewById(R.id.july).performClick();
        Intent chosen = shadowOf(picker).getNextStartedActivity();
        MainActivity july = Robolectric.buildActivity(MainActivity.class, chosen).setup().get();
        settle();
        assertEquals("July", text(july, R.id.date));
        assertEquals("2031", text(july, R.id.year));

        // Text that is no number keeps the last year; an empty field sends the year it opened with
        year.setText("20x");
        picker.findViewById(R.id.january).performClick();
        assertEquals(2031, shadowOf(picker).getNextStartedActivity().getIntExtra("year", -1));
        year.setText("");
        picker.findViewById(R.id.january).performClick();
        assertEquals(2030, shadowOf(picker).getNextStartedActivity().getIntExtra("year", -1));
    }
}
