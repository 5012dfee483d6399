/*
 * Shows one month as a grid of numbered day cells and lets the user step through months and years
 * or open a day to add an entry. Each navigation step recomputes the month's first-cell offset and
 * length, then calls loadEntries twice, once for events and once for to-dos. Each call fills a map
 * in the background and redraws the grid through generateCalendar when it finishes. The month
 * shown comes from the current date, or from the month name and year extras sent by MonthView, and
 * addToDo opens CreateEvent for the tapped cell.
 */
package com.milara.mycalendar;

import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MainActivity extends AppCompatActivity {

    private TextView day;
    private TextView monthLabel;
    private TextView yearLabel;
    private Intent previousIntent;
    private Calendar calendar;
    private String month;
    private String[] monthNames =  new String[]{"January", "February", "March", "April", "May", "June", "July","August","September","October","November","December"};
    /**
     * Month keys match java.util.Calendar month numbering, where January is 0 and December is 11.
     */
    private int[] monthNumbers =  new int[]{0, 1, 2, 3, 4, 5, 6,7,8,9,10,11};
    private HashMap<Integer, String> months = new HashMap<>();
    private int firstWeekday;
    private int monthLength;
    private int year;
    private int monthNum;
    private int currentDay;
    private int FIRST_DAY = 1;
    /**
     * Cells are looked up by the ids day1 to day37. A 31-day month whose first day falls in cell 7
     * ends exactly in cell 37 (7 + 31 - 1).
     */
    private int DAY_LIMIT = 37;
    private int ZERO_DAY = 0;
    private String typeEvent = "event";
    private String typeToDo = "todo";
    /**
     * Both maps are keyed by day of month, from 1 to monthLength, and are filled asynchronously by
     * loadEntries.
     */
    HashMap<Integer, List<Entry>> eventsByDay;
    HashMap<Integer, List<Entry>> todosByDay;
    private static final String DAY = "day";
    private AppDatabase appDB;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_main);

        // Create dictionary of month name and number
        createMonthList();

        // Get month and year display
        monthLabel = this.findViewById(R.id.date);
        yearLabel = this.findViewById(R.id.year);

        // Get a Calendar instance
        calendar = Calendar.getInstance();

        previousIntent = getIntent();
        // With no extras the current month and year are shown; otherwise the month is recovered
        // from its name in the "month" extra.
        if (previousIntent.getExtras() == null) {
            monthNum = calendar.get(Calendar.MONTH);
            setDate();
        } else {
            // Get month of activated day
            for(Map.Entry<Integer, String> entry : months.entrySet()) {
                // If the name matches no month, monthNum keeps its default of 0, which is January.
                if (entry.getValue().equals(previousIntent.getStringExtra("month"))) {
                    monthNum = entry.getKey();
                }
            }
            // The year falls back to the current year when the extra is absent.
            year = previousIntent.getIntExtra("year", calendar.get(Calendar.YEAR));
            setDate(monthNum, year);
        }

        // Day 0 under the default lenient Calendar is the last day of the previous month, so this
        // is that day's weekday, 1 (Sunday) to 7 (Saturday). generateCalendar uses it as the cell
        // index where day 1 goes.
        firstWeekday = getDayOfWeek(ZERO_DAY, monthNum, year);
        monthLength = getMonthLength(year, monthNum);

        eventsByDay = loadEntries(typeEvent);
        todosByDay = loadEntries(typeToDo);
    }

    /**
     * Returns an empty map at once; the background task fills it with one query per day, and
     * onPostExecute redraws on the main thread. Each navigation step runs this twice, so the grid
     * is drawn once per finished loader.
     */
    public synchronized HashMap<Integer, List<Entry>> loadEntries(final String type) {
        appDB = AppDatabase.getInstance(this);
        final HashMap<Integer, List<Entry>> entriesByDay = new HashMap<>();
        AsyncTask<Void, Void, List<Entry>> loader = new AsyncTask<Void, Void, List<Entry>>() {
            @Override
            protected List<Entry> doInBackground(Void... voids) {
                // Runs one query for each day from 1 to monthLength, reading monthNum and year as
                // they are when the task runs, so those fields must be set before this is called.
                for (int i=1; i < monthLength + 1; i++){
                    entriesByDay.put(i, appDB.entryDao().getEntriesFromDate(i, monthNum, year, type));
                }
                return null;
            }
            // Redraw the calendar once the entries are loaded
            @Override
            protected void onPostExecute(List<Entry> todo) {
                // Only eventsByDay affects the cell colours drawn here.
                generateCalendar();
            }
        };
        loader.execute();
        return entriesByDay;
    }

    // Find current date and translate to cell in view
    private int currentDay() {
        Calendar cal = Calendar.getInstance(); // initializes Calendar class to date/time right now
        // Gives the cell offset of the real current month, using the same day-0 rule as in
        // onCreate.
        int firstDay = getDayOfWeek(ZERO_DAY, cal.get(Calendar.MONTH), cal.get(Calendar.YEAR));
        Log.d("first day", "" + firstDay);
        int day = cal.get(Calendar.DAY_OF_MONTH);
        Log.d("this day", "" + day);
        // Side effect: the currentDay field becomes the day of month plus that offset, while the
        // plain day of month is returned. For example, on the 10th with offset 3 the field becomes
        // 13 and 10 is returned.
        currentDay = day + firstDay;
        return day;
    }

    private boolean isCurrentDate(int month, int year){
        // Initialize a new calendar instance
        Calendar c = Calendar.getInstance();
        return (c.get(Calendar.MONTH) == month) && (c.get(Calendar.YEAR) == year);
    }

    //------------------------------HELPER METHODS-------------------------------//
    //Utility method to create dictionary of months
    private void createMonthList() {
        for (int i=0; i<monthNames.length; i++) {
            months.put(monthNumbers[i], monthNames[i]);
        }
    }

    // get month length
    private int getMonthLength(int year, int monthsNum) {
        Calendar cal = Calendar.getInstance(); // initializes Calendar class to date/time right now
        // The day is set to 1 before getActualMaximum, so the result reflects that month in that
        // year; for example, February gives 29 in a leap year and 28 otherwise.
        cal.set(year, monthsNum, FIRST_DAY);
        return cal.getActualMaximum(Calendar.DAY_OF_MONTH);
    }

    // Set month text
    private void setDate() {
        year = calendar.get(Calendar.YEAR);
        currentDay = calendar.get(Calendar.DAY_OF_MONTH);
        if (months != null) {
            month = months.get(monthNum);
        } else {
            createMonthList();
            month = months.get(monthNum);
        }
        yearLabel.setText(Integer.toString(year));
        monthLabel.setText(month);
    }

    // Set date when passing new date intent
    private void setDate(int monthNum, int year) {
        month = months.get(monthNum);
        this.year = year;
        yearLabel.setText(Integer.toString(year));
        monthLabel.setText(month);
    }

    // returns day of the week of any month (1-7)
    private int getDayOfWeek(int day, int monthsNum, int year){
        Calendar calendar = Calendar.getInstance();
        // monthsNum is 0-based; a day of 0 rolls back to the previous month's last day under
        // lenient handling.
        calendar.set(year, monthsNum, day);
        return calendar.get(Calendar.DAY_OF_WEEK); // return the day of the week that the date falls on
    }

    /**
     * Walks all 37 cells. Cells from firstWeekday up to firstWeekday + monthLength - 1 get numbers
     * 1 to monthLength, are clickable, and turn green when they hold events; all other cells are
     * cleared, made unclickable and painted white. Afterwards, if the shown month is the real
     * current month, today's cell gets the accent colour.
     */
    private void generateCalendar(){
        int dayCount = FIRST_DAY;
        for (int i=1; i<=DAY_LIMIT; i++) {
            // Generate Calendar base on number of days in month
            String identifier = DAY + i;
            // Cell views are found by building the resource id name "day" + i in the app package.
            day = this.findViewById(getResources().getIdentifier(identifier, "id", "com.milara.mycalendar"));
            if ((firstWeekday <= i) && (i < (monthLength + firstWeekday))) {
                // num is the day of month shown in cell i. With firstWeekday 3, cell 3 holds day 1
                // and cell 12 holds day 10.
                int num = i + 1 - firstWeekday;
                day.setText(Integer.toString(dayCount));
                dayCount++;
                day.setClickable(true);
                if (eventsByDay.get(num) != null && eventsByDay.get(num).size() > 0) {
                    markDay(i, getResources().getColor(R.color.lime_green_light));
                } else {
                    markDay(i, Color.WHITE);
                }
            } else {
                day.setText("");
                day.setClickable(false);
                markDay(i, Color.WHITE);
            }
        }
        // Check if current calendar is this month's calendar
        if (isCurrentDate(monthNum, year)) {
            // then highlight today's date
            markDay(currentDay()-1 + firstWeekday, getResources().getColor(R.color.colorAccent));
        }
    }
    //---------------------------------END HELPER METHODS-------------------------------------//

    //---------------------------------CALLBACK METHODS-------------------------------------//

    // Go to month selection view
    public void toggleSelection(View view) {
        Intent newIntent = new Intent(this, MonthView.class);
        newIntent.putExtra("year", year);
        startActivity(newIntent);
    }

    public void onMonthUp(View view) {
        // Wrapping from December to January, or the reverse in onMonthDown, leaves year unchanged.
        if (monthNum < Calendar.DECEMBER) {
            monthNum++;
        } else {
            monthNum = Calendar.JANUARY;
        }
        setDate(monthNum, year);
        firstWeekday = getDayOfWeek(ZERO_DAY, monthNum, year);
        monthLength = getMonthLength(year, monthNum);
        eventsByDay = loadEntries(typeEvent);
        todosByDay = loadEntries(typeToDo);
    }

    public void onMonthDown(View view) {
        // Change month text
        if (monthNum > Calendar.JANUARY){
            monthNum--;
        } else{
            monthNum = Calendar.DECEMBER;
        }
        setDate(monthNum, year);
        firstWeekday = getDayOfWeek(ZERO_DAY, monthNum, year);
        monthLength = getMonthLength(year, monthNum);
        eventsByDay = loadEntries(typeEvent);
        todosByDay = loadEntries(typeToDo);

    }

    public void onYearUp(View view) {
        year++;
        setDate(monthNum, year);
        firstWeekday = getDayOfWeek(ZERO_DAY, monthNum, year);
        monthLength = getMonthLength(year, monthNum);
        eventsByDay = loadEntries(typeEvent);
        todosByDay = loadEntries(typeToDo);
    }

    public void onYearDown(View view) {
        // The year is not lowered below 0, but the date is still re-shown and the entries
        // reloaded.
        if (year > 0) {
            year--;
        }
        setDate(monthNum, year);
        firstWeekday = getDayOfWeek(ZERO_DAY, monthNum, year);
        monthLength = getMonthLength(year, monthNum);
        eventsByDay = loadEntries(typeEvent);
        todosByDay = loadEntries(typeToDo);
    }

    // Set the background color of a day cell
    public void markDay(int dayNum, int color) {
        String identifier = DAY + dayNum;
        // Uses the same "day" + number id scheme as generateCalendar; dayNum must be in 1 to 37,
        // or no view is found.
        day = this.findViewById(this.getResources().getIdentifier(identifier, "id", "com.milara.mycalendar"));
        day.setBackgroundColor(color);
    }

    public void addToDo(View view) {
        // The tapped cell's text is parsed as the day number. Only cells inside the month carry
        // text and are clickable, so blank cells do not reach this.
        int day = Integer.parseInt(((TextView) this.findViewById(view.getId())).getText().toString());
        Intent intent = new Intent(this, CreateEvent.class);
        intent.putExtra("day", day);
        intent.putExtra("month", month);
        intent.putExtra("year", year);
        intent.putExtra("monthNum", monthNum);
        // Request code 1 is what onActivityResult checks before taking the month and year sent
        // back.
        startActivityForResult(intent, 1);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // On RESULT_OK the returned monthNum and year replace the current ones, with the current
        // month and year as fallbacks when the extras are missing.
        if (requestCode == 1) {
            if(resultCode == RESULT_OK){
                monthNum = data.getIntExtra("monthNum", calendar.get(Calendar.MONTH));
                year = data.getIntExtra("year", calendar.get(Calendar.YEAR));
            }
        }
        // Update entries to include newly added todo/events
        eventsByDay = loadEntries(typeEvent);
        todosByDay = loadEntries(typeToDo);
    }
}
