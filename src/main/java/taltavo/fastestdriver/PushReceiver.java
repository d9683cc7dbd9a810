/*
 * Turns an incoming broadcast into a high-priority notification that opens the Splash activity
 * when tapped. When the intent carries a "message" extra, its title and message become the
 * notification text, and its "force" and "jobId" extras are copied into AppState. Without it,
 * placeholder text is shown. On Android 8.0 and later the notification goes to channel "1", which
 * is created on first use.
 */
package taltavo.fastestdriver;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import taltavo.fastestdriver.activity.Splash;
import taltavo.fastestdriver.common.AppState;

public class PushReceiver extends BroadcastReceiver
{
  private NotificationManager notificationManager;

  @Override
  public void onReceive (Context context, Intent intent)
  {
    // These placeholders stay only when no "message" extra is present; with a message but no
    // "title" extra, title becomes null.
    String title="title", text="text";
    if (intent.getStringExtra("message")!=null)
    {
      title = intent.getStringExtra("title");
      text = intent.getStringExtra("message");
      AppState.force=intent.getBooleanExtra("force",false);
      try
      {
        // A missing jobId extra gives 0; any exception thrown while reading it sets -1 instead.
        AppState.jobId = intent.getIntExtra("jobId",0);
      }
      catch (Exception e)
      {
        AppState.jobId = -1;
      }
    }

    if (notificationManager == null) {
      notificationManager =
      (NotificationManager) context.getSystemService (Context.NOTIFICATION_SERVICE);
    }

    Notification notification;

    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
    {
      @SuppressLint ("InlinedApi")
      int importance = NotificationManager.IMPORTANCE_HIGH;
      //check if notification channel exists and if not create one
      NotificationChannel notificationChannel = notificationManager.getNotificationChannel ("1");
      // The channel is created only when absent, so its importance and vibration come from the
      // first run and later runs reuse it.
      if (notificationChannel == null) {
        notificationChannel = new NotificationChannel ("1", "job", importance);
        notificationChannel.enableVibration (true);
        notificationChannel.setVibrationPattern (new long[]{100, 200, 300, 400, 500, 400, 300, 200, 400});
        notificationManager.createNotificationChannel (notificationChannel);
      }
      NotificationCompat.Builder builder = new NotificationCompat.Builder (context, "1");

      Intent splashIntent;


       splashIntent = new Intent(context, Splash.class);
       splashIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
      // Request code 0 and no flags make every notification share one PendingIntent for Splash;
      // CLEAR_TOP with SINGLE_TOP reuses a Splash already in the task, clearing activities above
      // it.
      PendingIntent pendingNotificationIntent = PendingIntent.getActivity(context,0,
              splashIntent,0);

      builder.setContentTitle(title);
      builder.setSmallIcon(R.drawable.ic_launcher2);
      builder.setContentText(text);
      builder.setDefaults(Notification.DEFAULT_ALL);
      builder.setAutoCancel(true);
      builder.setContentIntent(pendingNotificationIntent);
      builder.setTicker (text);
      builder.setVibrate(new long[] { 100, 200, 300, 400, 500, 400, 300, 200, 400 });

      notification = builder.build();
    }
    else
    {
      NotificationCompat.Builder builder = new NotificationCompat.Builder (context, "1");

      Intent splashIntent;


      splashIntent = new Intent(context, Splash.class);
      splashIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
      PendingIntent pendingNotificationIntent = PendingIntent.getActivity(context,0,
              splashIntent,0);

      builder.setContentTitle(title);
      builder.setSmallIcon(R.drawable.ic_launcher2);
      builder.setContentText(text);
      builder.setDefaults(Notification.DEFAULT_ALL);
      builder.setAutoCancel(true);
      builder.setContentIntent(pendingNotificationIntent);
      builder.setTicker (text);
      builder.setVibrate(new long[] { 100, 200, 300, 400, 500, 400, 300, 200, 400 });
      // Before channels exist, priority rather than channel importance decides how prominently the
      // notification shows.
      builder.setPriority(NotificationCompat.PRIORITY_HIGH);

      notification = builder.build();
    }

    // Id 0 is used every time, so each push replaces the notification still showing from the
    // previous one.
    notificationManager.notify(0, notification);
  }
}
