/*
 * Handles Firebase Cloud Messaging callbacks: a refreshed token is only logged, and a message
 * carrying a notification payload is shown as a high-importance system notification that opens
 * MainActivity. For such messages the service also sets an "onMessageReceived" flag through the
 * app's PreferenceManager and saves the data payload as text in the default shared preferences.
 * Every message, with or without a notification payload, ends with a local broadcast so in-app
 * receivers can react. The static context is reassigned from the application context on each
 * message.
 */
package kr.co.evvavel.babymonsterlightstick.FCM;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.RingtoneManager;
import android.net.Uri;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.core.app.NotificationCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import kr.co.evvavel.babymonsterlightstick.MainActivity;
import kr.co.evvavel.babymonsterlightstick.R;
import kr.co.evvavel.babymonsterlightstick.Utils.PreferenceManager;

public class FireBaseMessagingService extends FirebaseMessagingService {
    private static final String TAG="FCM";
    /**
     * Stays null until the first message arrives in this process, then holds the application
     * context.
     */
    public static Context context;
    public static String FirebaseNotice = "firebase";
   @Override
   public void onNewToken(@NonNull String token) {
        // The token is written only to the log here; this method neither stores nor sends it.
        super.onNewToken(token);
       Log.d(TAG,"onNewToken:"+token);
   }

    @Override
    public void onMessageReceived(@NonNull RemoteMessage remoteMessage) {
        super.onMessageReceived(remoteMessage);

        // Assigned before the payload check, so data-only messages also set it.
        context =getApplicationContext();

        // Only notification payloads post a notification and write preferences; data-only messages
        // skip straight to the broadcast.
        if(remoteMessage.getNotification()!=null){
            Log.d(TAG,"MESSAGE:"+remoteMessage.getNotification().getBody());
            String messageBody = remoteMessage.getNotification().getBody();
            String messageTitle = remoteMessage.getNotification().getTitle();
            // The builder and the channel created below must use this same id, or the notification
            // has no matching channel on Android 8 and later.
            String channelId = "Channel ID";
            Intent intent = new Intent(this, MainActivity.class);
            // With CLEAR_TOP, an existing MainActivity in the task has the activities above it
            // closed instead of a new copy being stacked on top.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

// FLAG_IMMUTABLE 플래그를 사용하는 PendingIntent 생성
            PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_IMMUTABLE);


            // Reuses the device's default notification sound.
            Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this, channelId)
                    .setSmallIcon(R.mipmap.ic_launcher)
                    .setContentTitle(messageTitle)
                    .setContentText(messageBody)
                    .setAutoCancel(true)
                    .setSound(defaultSoundUri)
                    .setContentIntent(pendingIntent);

            // Channel creation runs on every message; creating an existing id again leaves its
            // importance as the user last set it.
            NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

            // Since android Oreo notification channel is needed.
                NotificationChannel channel = new NotificationChannel(channelId, "Channel Name", //channelId, channelname
                        NotificationManager.IMPORTANCE_HIGH);
                notificationManager.createNotificationChannel(channel);

            // A fixed id of 0 makes each new notification replace the previous one, so only the
            // latest is shown.
            notificationManager.notify(0, notificationBuilder.build());
            // This flag is set to 1 and never reset in this class; other code must clear it to
            // detect the next message.
            PreferenceManager.setInt(context,"onMessageReceived",1);

            SharedPreferences pref = android.preference.PreferenceManager.getDefaultSharedPreferences(this);
            SharedPreferences.Editor editor = pref.edit();
            // Stores the Map's toString form, for example "{key=value}" or "{}" for an empty
            // payload, and overwrites the previous value.
            editor.putString("notification_data",remoteMessage.getData().toString());
            editor.apply();

            // Read back only for logging.
            int fcm_omr = PreferenceManager.getInt(this,"onMessageReceived");
            Log.d("fcm","fcm_omr:"+fcm_omr);

        }

        Log.d(TAG,"onMessageReceived:"+remoteMessage);

        // Sent for every message; LocalBroadcastManager delivers it only inside this app's
        // process, to receivers registered for "firebaseMessaging". The extra is fixed text, not
        // the message content.
        Intent intent = new Intent("firebaseMessaging");
        intent.putExtra("Message", "INCOME MESSAGE");
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }
}
