package com.milara.mycalendar;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

/**
 * Builds and posts a reminder notification whose title is the entry content.
 */
public class Event_Notification {
    private Context context;
    private NotificationCompat.Builder builder;
    private String content;
    private String CHANNEL_ID;
    private static int uniqueID;

    public Event_Notification(String content, Context c){
        this.content = content;
        context = c;
        // Initialize channel id
        CHANNEL_ID = context.getResources().getString(R.string.reminder_notification_channel_id);
        //Build and create Notification
        buildNotification();
        // Channels exist only from API 26 on. Registering an id that already exists does not
        // create a second channel.
        createNotificationChannel();
    }

    public void buildNotification() {
        builder = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(R.mipmap.my_calendar_icon)
                .setContentTitle(content)
                .setContentText(context.getResources().getString(R.string.notificationContent))
                .setPriority(NotificationCompat.PRIORITY_DEFAULT);
    }

    private void createNotificationChannel() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            CharSequence name = context.getString(R.string.channel_name);
            String description = context.getString(R.string.channel_description);
            int importance = NotificationManager.IMPORTANCE_DEFAULT;
            NotificationChannel channel = new NotificationChannel(CHANNEL_ID, name, importance);
            // Register the channel with the system
            NotificationManager notificationManager = context.getSystemService(NotificationManager.class);
            notificationManager.createNotificationChannel(channel);
        }
    }

    public void onClickAction(int day, int month, int year) {
        Intent intent = new Intent(context, CreateEvent.class);
        // NEW_TASK is required to start an activity from a non-activity context. CLEAR_TASK
        // replaces whatever task was open.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK)
                .putExtra("day", day)
                .putExtra("monthNum", month)
                .putExtra("year", year);

        // The notification's own id as request code gives each notification its own
        // PendingIntent, so each keeps its day, month and year extras.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, uniqueID, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        // This replaces the builder from buildNotification, adding the tap action and
        // dismiss-on-tap.
        builder = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(R.mipmap.my_calendar_icon)
                .setContentTitle(content)
                .setContentText(context.getString(R.string.notificationContent))
                .setPriority(NotificationCompat.PRIORITY_DEFAULT)
                .setContentIntent(pendingIntent)
                .setAutoCancel(true);
        callNotification();
    }

    public void callNotification() {
        NotificationManagerCompat notificationManager = NotificationManagerCompat.from(context);
        // Posting with an id already shown replaces that notification. uniqueID is shared by all
        // instances, so each notification gets its own id.
        notificationManager.notify(uniqueID, builder.build());
// notificationId is a unique int for each notification that you must define
        uniqueID+=1;
    }

}
