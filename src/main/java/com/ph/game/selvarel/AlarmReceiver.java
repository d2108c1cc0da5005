/*
 * Turns a broadcast into a status bar notification, usually the alarm set by
 * AppActivity.addLocalNotification. onReceive copies the message and app name extras into the
 * fields and builds a high-priority notification whose tap reopens AppActivity in a fresh task.
 */
package com.ph.game.selvarel;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.provider.Settings;

import androidx.core.app.NotificationCompat;

import pusoy.pusoydos.sicbo.dicegame.R;

public class AlarmReceiver extends BroadcastReceiver {
    private String message = "Hello World!";
    private String name_app = "Pusoy Queen";

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getName_app() {
        return name_app;
    }

    public void setName_app(String name_app) {
        this.name_app = name_app;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // getStringExtra gives null when the extra is absent, so the message is overwritten even
        // then.
        setMessage(intent.getStringExtra("message"));
        // Without the extra, name_app keeps its current value, initially "Pusoy Queen".
        if (intent.hasExtra("name_app")) {
            setName_app(intent.getStringExtra("name_app"));
        }
        System.out.println("AlarmReceiver onReceive MESSAGE > " + getMessage());
        System.out.println("AlarmReceiver onReceive APP NAME > " + getName_app());

        // addLocalNotification sends no id, so its notifications all use 0.
        int notificationId = intent.getIntExtra("id", 0);
        NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Creates an explicit intent for an Activity in your apps
        Intent resultIntent = new Intent(context, AppActivity.class);
        resultIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        // The notification id doubles as the request code, so each id gets its own PendingIntent.
        PendingIntent resultPendingIntent = PendingIntent.getActivity(context, notificationId, resultIntent, 0);
        // Channels exist only from Android 8.0. Before that, the channel id passed to the builder
        // is ignored.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            mNotificationManager.createNotificationChannel(
                    new NotificationChannel("LUCKY_BONUS", getName_app(), NotificationManager.IMPORTANCE_HIGH));
        }
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "LUCKY_BONUS");
        builder.setSmallIcon(R.mipmap.icon)
                .setContentTitle(getName_app())
                .setStyle(new NotificationCompat.BigTextStyle())
                .setContentText(getMessage())
                .setContentIntent(resultPendingIntent)
                .setDefaults(NotificationCompat.DEFAULT_ALL)
                .setPriority(NotificationCompat.PRIORITY_HIGH)
                .setSound(Settings.System.DEFAULT_NOTIFICATION_URI)
                .setVibrate(new long[0]);

        Notification notification = builder.build();
        // A notify with an id already shown replaces that notification instead of adding another.
        mNotificationManager.notify(notificationId, notification);
    }
}
