/*
 * Receives the broadcast that TickCounter sends when a timer finishes. It resolves the timer id
 * from the extra and posts a notification whose title and ticker are that timer's message string.
 * Tapping the notification opens CtrApp and dismisses the notification. Every notification shares
 * one id, so a newer finish replaces the one still showing.
 */
package com.bridetro.timer;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;

import com.tencent.tmgp.CTRO.R;
import com.zaldelix.ctr.CtrApp;

import java.util.Calendar;

public class TimerIntentsReceiver extends BroadcastReceiver {

    protected static final int OPEN_APP_NOTIFICATION_ID = 1;

    @Override
    public void onReceive(Context context, Intent intent) {
        // A null intent or action is ignored without error.
        if (intent != null && intent.getAction() != null) {
            if ("com.bridetro.timer.timer_action".equals(intent.getAction())) {
                // A missing or unknown id makes fromString throw IllegalArgumentException, which
                // escapes onReceive.
                TimerId timerId = TimerId.fromString(intent.getStringExtra("extra_timer_id"));

                String message;
                switch (timerId) {
                    case PAY_WALL_TIMER:
                        message = context.getString(R.string.paywall_unlock);
                        break;

                    case SOFT_POWER_TIMER:
                        message = context.getString(R.string.candies_restored);
                        break;

                    case SUPER_POWER_TIMER:
                        message = context.getString(R.string.lets_play_i_jave_a_gift_for_you);
                        break;

                    // Not reached by the three current constants. The compiler still needs it so
                    // that message is definitely assigned.
                    default:
                        message = "?";
                        break;
                }
                notifyApplication(context, message);
            }
        }
    }

    private void notifyApplication(Context context, String message) {
        NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Intent notificationIntent = getIntent(context);
        // A fixed request code with FLAG_UPDATE_CURRENT reuses one PendingIntent and replaces its
        // contents on each call.
        PendingIntent mPendingIntent = PendingIntent.getActivity(context, OPEN_APP_NOTIFICATION_ID, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        Notification notification = new NotificationCompat.Builder(context)
                .setSmallIcon(R.drawable.icon)
                .setContentIntent(mPendingIntent)
                .setTicker(message)
                .setContentTitle(message)
                .setAutoCancel(true)
                .setWhen(Calendar.getInstance().getTimeInMillis())
                .build();

        // The constant id 0 makes each new notification overwrite the previous one rather than
        // stack.
        mNotificationManager.notify(0, notification);
    }

    protected Intent getIntent(Context context) {
        Intent intent = new Intent(context, CtrApp.class);
        // Sets an empty action on the explicit CtrApp intent.
        intent.setAction("");
        return intent;
    }
}
