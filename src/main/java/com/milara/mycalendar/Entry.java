package com.milara.mycalendar;

import androidx.room.Entity;
import androidx.room.PrimaryKey;

import java.io.Serializable;

/**
 * One event or todo on a day. month is 0 to 11, as in Calendar.MONTH; date holds an event's time
 * text. Serializable so that a dialog can keep it in its arguments.
 */
@Entity
public class Entry implements Serializable {
    @PrimaryKey(autoGenerate = true)
    private int uid;
    private int day;
    private int month;
    private int year;
    private String content;
    private String type;
    private boolean status;
    private String date;

    public Entry(int day, int month, int year, String content, String type) {
        this.day = day;
        this.month = month;
        this.year = year;
        this.content = content;
        this.type = type;
    }

    public int getUid() {
        return uid;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public int getDay() {
        return day;
    }

    public int getMonth() {
        return month;
    }

    public int getYear() {
        return year;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getType() {
        return type;
    }

    public boolean getStatus() {
        return status;
    }

    public void setStatus(boolean status) {
        this.status = status;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }
}
