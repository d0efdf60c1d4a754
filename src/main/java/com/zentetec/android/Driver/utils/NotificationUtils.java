/*
 * Shows user-facing messages: system notifications that open LoginActivity through pending
 * intents, and toasts drawn from custom layouts and stretched across the top of the screen. On
 * Android O and later, showNotification first creates a high-importance channel. It then posts
 * either a timed notification that is cancelled after 30 seconds, or a regular one under a fixed
 * id. The notification manager is held in a static field so the delayed cancel can reach it.
 * Failures are logged through ApplicationClass rather than thrown.
 */
package com.zentetec.android.Driver.utils;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.media.AudioManager;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.zentetec.android.Driver.ApplicationClass;
import com.zentetec.android.Driver.R;
import com.zentetec.android.Driver.activities.LoginActivity;

public class NotificationUtils {

    /**
     * Set by each showNotification call before use. The delayed cancel reads it later, so it uses
     * whichever manager the latest call stored.
     */
    static NotificationManager notificationManager;
    public static void showNotification(@NonNull Context context, @NonNull PendingIntent pendingIntent, @NonNull String content, String title, Uri soundUri, boolean isBookingTimed) {
        try {
            if (soundUri == null) {
                soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            }

            // Channels exist only from Android O. This channel id must match the one given to the
            // builder below, or the notification is not shown on those versions. Creating a
            // channel that already exists does not change its importance.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

                try {
                    NotificationChannel notificationChannel = new NotificationChannel("driverapp-01", "Driver App", NotificationManager.IMPORTANCE_HIGH);
                    notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                    notificationManager.createNotificationChannel(notificationChannel);
                } catch (Exception e) {
                    ApplicationClass.sendLogs(e);
                }

            } else {
                notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            }

            // The sound goes to the alarm stream. The 400/700 pattern means wait 400 ms, then
            // vibrate 700 ms. Sound, vibration and priority set here take effect only before O;
            // from O the channel's settings govern. Public visibility shows the full text on the
            // lock screen.
            NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(context, "driverapp-01")
                    .setSmallIcon(R.mipmap.ic_launcher).setContentTitle(title)
                    .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher))
                    .setContentText(content).setAutoCancel(true).setSound(soundUri,
                            AudioManager.STREAM_ALARM).setContentIntent(pendingIntent)
                    .setVibrate(new long[]{400, 700}).setPriority(Notification.PRIORITY_HIGH)
                    .setStyle(new NotificationCompat.BigTextStyle().bigText(content))
                    .setVisibility(Notification.VISIBILITY_PUBLIC);
            // Timed notifications use a tag-and-id pair, so they replace one another but never the
            // untagged id-151 notification.
            if (isBookingTimed) {
                Notification notification = notificationBuilder.build();
                notification.flags = notification.flags | Notification.FLAG_AUTO_CANCEL;
                notificationManager.notify("Driver App Utils", 542782341, notification);

                // new Handler() binds to the calling thread's Looper, so this path needs a thread
                // with one, such as the main thread. The cancel runs 30000 ms later even if the
                // user already dismissed the notification, in which case it does nothing.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        notificationManager.cancel("Driver App Utils", 542782341);
                    }
                }, 30000);
            } else {
                // Fixed id, so each new non-timed notification replaces the previous one.
                notificationManager.notify(151, notificationBuilder.build());
            }
        } catch (Exception e) {
            ApplicationClass.sendLogs(e);
        }
    }

    /**
     * Opens LoginActivity with CLEAR_TOP, which drops any activities above an existing instance.
     * Request code 0 with FLAG_ONE_SHOT lets the intent fire only once.
     */
    public static PendingIntent getDefaultPendingIntent(Context context) {
        PendingIntent pendingIntent = null;
        try {
            Intent notificationIntent = new Intent(context, LoginActivity.class);
            notificationIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

            pendingIntent = PendingIntent.getActivity(context, 0, notificationIntent, PendingIntent.FLAG_ONE_SHOT);

        } catch (Exception ex) { ApplicationClass.handleException(ex); }
        return pendingIntent;
    }

    /**
     * Same launch as the default intent, plus the chat activity's class name in the "activity"
     * extra for the launched activity to read.
     */
    public static PendingIntent getChatPendingIntent(@NonNull Context context) {
        PendingIntent pendingIntent = null;
        try {
            Intent notificationIntent = new Intent(context, LoginActivity.class);
            notificationIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            notificationIntent.putExtra("activity", "com.zentetec.android.Driver.activities.CustomMediaMessagesActivity");

            // Code 1: with the default intent's 0, its pending one would come back without the extra.
            pendingIntent = PendingIntent.getActivity(context, 1, notificationIntent, PendingIntent.FLAG_ONE_SHOT);

        } catch (Exception ex) { ApplicationClass.handleException(ex); }
        return pendingIntent;
    }

    /**
     * The three toast helpers differ only in layout, background colour and duration. viewContext
     * supplies the inflater, and toastContext owns the toast. FILL_HORIZONTAL|TOP with zero
     * offsets stretches the toast along the top edge.
     */
    public static void showCustomToast(Context toastContext, Context viewContext, String message) {
        try {
            LayoutInflater inflater = LayoutInflater.from(viewContext);
            // Inflated with no parent, so the root's layout_ attributes are not applied.
            View layout = inflater.inflate(R.layout.custom_toast, null);
            TextView text = (TextView) layout.findViewById(R.id.text);
            text.setText(message);

            Toast toast = new Toast(toastContext);
            toast.setGravity(Gravity.FILL_HORIZONTAL|Gravity.TOP, 0, 0);
            toast.setView(layout);
            toast.setDuration(Toast.LENGTH_LONG);
            toast.show();
        } catch (Exception e) {
            ApplicationClass.sendLogs(e);
        }
    }

    /**
     * No setDuration call, so the toast keeps Toast's default short duration.
     */
    public static void showMsgToast(Context toastContext, Context viewContext, String message) {
        try {
            LayoutInflater inflater = LayoutInflater.from(viewContext);
            View layout = inflater.inflate(R.layout.custom_msg_toast, null);
            TextView text = (TextView) layout.findViewById(R.id.text);
            text.setText(message);

            Toast toast = new Toast(toastContext);
            toast.setGravity(Gravity.FILL_HORIZONTAL|Gravity.TOP, 0, 0);
            toast.setView(layout);
            toast.show();
        } catch (Exception e) {
            ApplicationClass.sendLogs(e);
        }
    }

    /**
     * Reuses the message layout but paints its container with OrangeWarningColor, and shows for
     * LENGTH_LONG.
     */
    public static void showCautionToast(Context toastContext, Context viewContext, String message) {
        try {
            LayoutInflater inflater = LayoutInflater.from(viewContext);
            View layout = inflater.inflate(R.layout.custom_msg_toast, null);
            layout.findViewById(R.id.custom_toast_container).setBackgroundColor(ContextCompat
                .getColor(viewContext, R.color.OrangeWarningColor));
            TextView text = (TextView) layout.findViewById(R.id.text);
            text.setText(message);

            Toast toast = new Toast(toastContext);
            toast.setGravity(Gravity.FILL_HORIZONTAL|Gravity.TOP, 0, 0);
            toast.setView(layout);
            toast.setDuration(Toast.LENGTH_LONG);
            toast.show();
        } catch (Exception e) {
            ApplicationClass.sendLogs(e);
        }
    }

}
