/*
 * Month-picker screen: the user edits or steps a year, then taps a month label to open
 * MainActivity on that month. The year field's text watcher keeps selectedYear in step with what
 * is typed. The up and down buttons change selectedYear and write it back into the field, which
 * triggers the same parse. selectMonth sends the month name, its 0-based number and the chosen
 * year as extras.
 */
package com.milara.mycalendar;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import java.util.HashMap;
import java.util.Map;

public class MonthView extends AppCompatActivity {
    private String month;
    private int monthNum;
    private TextView monthLabel;
    private Intent previousIntent;
    private int selectedYear;
    private int previousYear;
    private EditText yearText;
    private String[] monthNames =  new String[]{"January", "February", "March", "April", "May", "June", "July","August","September","October","November","December"};
    private int[] monthNumbers =  new int[]{0, 1, 2, 3, 4, 5, 6,7,8,9,10,11};
    private HashMap<Integer, String> months = new HashMap<>();
    private int id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_month_view);

        // Create dictionary of month name and number
        createMonthList();

        yearText = findViewById(R.id.year);

        previousIntent = getIntent();
        // Without a "year" extra the screen starts at year 1. previousYear keeps the starting
        // value for use when the field is left empty.
        selectedYear = previousIntent.getIntExtra("year", 1);
        previousYear = selectedYear;

        yearText.setText(Integer.toString(selectedYear));

        yearText.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Every keystroke re-parses the whole field, so selectedYear follows the text
                // whenever it holds a valid integer.
                onEditYear();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    //------------------------------HELPER METHODS-------------------------------//
    //Utility method to create dictionary of months
    private void createMonthList() {
        for (int i=0; i<monthNames.length; i++) {
            months.put(monthNumbers[i], monthNames[i]);
        }
    }
    //---------------------------------END HELPER METHODS-------------------------------------//

    //---------------------------------CALLBACK METHODS-------------------------------------//
    public void selectMonth(View view) {
        id = view.getId();
        monthLabel = this.findViewById(id);
        month = monthLabel.getText().toString();
        // The tapped view's text is matched against the month names; with no match, monthNum keeps
        // its earlier value, 0 at first.
        for(Map.Entry<Integer, String> entry : months.entrySet()) {
            if (entry.getValue().equals(month)) {
                monthNum = entry.getKey();
            }
        }
        Intent newIntent = new Intent(this, MainActivity.class);
        newIntent.putExtra("month", month);
        newIntent.putExtra("monthNum", monthNum);
        // An empty field sends the year this screen was opened with. Text that does not parse
        // sends the last value that did.
        if (!yearText.getText().toString().equals("")) {
            newIntent.putExtra("year", selectedYear);
        } else {
            newIntent.putExtra("year", previousYear);
        }
        startActivity(newIntent);
    }

    // Calendar pagination
    public void onYearUp(View view) {
        selectedYear++;
        yearText.setText(Integer.toString(selectedYear));
    }

    public void onYearDown(View view) {
        // The year stops at 0. Since the field changes only when the value changes, the display
        // and selectedYear stay in step.
        if (selectedYear > 0) {
            selectedYear--;
            yearText.setText(Integer.toString(selectedYear));
        }
    }

    public void onEditYear() {
        // change selectedYear
        try {
            // Non-numeric or out-of-range text throws NumberFormatException, which is logged,
            // leaving selectedYear at its last valid value.
            selectedYear = Integer.parseInt(yearText.getText().toString());
        }catch(NumberFormatException e){
            Log.d("Exception", e.toString());
        }
    }
}
