/*
 * Posts one ongoing playback notification for the current track from a worker thread. Each call
 * asks Glide for the cover at albumPic, sized to 52 dp on each side, and whichever listener method
 * Glide calls builds the notification: onResourceReady with the rounded cover, onLoadFailed with
 * an app resource bitmap. Both build a custom RemoteViews layout holding the title, the artist,
 * the cover and a play or pause icon chosen by isPlaying. The layout also has a tap target that
 * opens an activity by deep link, and four buttons that send AudioPlayService a numbered "type"
 * extra. Each call reloads the cover, rebuilds every view, intent and channel, and posts under one
 * fixed id.
 */
package unnamed;

import android.support.v4.app.NotificationCompat;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.load.DataSource;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.media.AudioAttributes;
import android.net.Uri;
import android.os.Build;
import android.widget.RemoteViews;

import com.quararex.kids.R;
import com.quararex.kids.jalvelin.JalveLinApplication;
import com.quararex.kids.garririo.audio.AudioPlayService;

/**
 * Builds and posts the single playback notification, with the album art when it loads and a
 * resource bitmap when it does not.
 */
public final class PlaybackNotifier {

    /**
     * show play notification
     */
    public static void showNotification(final String title, final String artist,
            final Uri albumPic, final boolean isPlaying) {
        // All image loading and notification work runs on the worker executor, so the player
        // callbacks that call this return at once.
        WorkerExecutor.getExecutor().execute(new Runnable() {

            // submit() returns a future that run never waits on, so this method ends once the
            // request is queued, and the notification appears only when Glide calls one of the
            // listener methods.
            @Override
            public final void run() {
                // Any exception while starting the load is swallowed; no notification is posted
                // then.
                try {
                    ((DrawableRequestManager) Glide.with(JalveLinApplication.getContext())).load(albumPic).listener(new RequestListener<Drawable>() {

                                // The exception, model and target arguments are not read here, so
                                // the same fallback notification results whatever made the load
                                // fail.
                                @Override
                                public final boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {

                                    // The cover could not be loaded. The same notification is
                                    // still built, with a bitmap decoded from app resources in
                                    // place of the album art.
                                    BitmapFactory.Options opts = new BitmapFactory.Options();
                                    // With inJustDecodeBounds false the call decodes the full
                                    // pixels and not only the image size.
                                    opts.inJustDecodeBounds = false;
                                    opts.outWidth = DensityUtil.dpToPx(52.0F);
                                    opts.outHeight = DensityUtil.dpToPx(52.0F);
                                    // The same mipmap resource is used below as the small icon, so
                                    // the fallback cover matches the status bar icon.
                                    Bitmap albumBitmap = BitmapFactory.decodeResource(
                                            JalveLinApplication.getContext().getResources(),
                                            R.mipmap.a, opts);

                                    // Both branches build the same layout with the same views and
                                    // intents and differ only in the bitmap and the return value;
                                    // keep them in step.
                                    RemoteViews rv = new RemoteViews(JalveLinApplication.getContext()
                                            .getPackageName(), R.layout.cg);
                                    // The title goes in m3 and the artist in m0; the same two
                                    // strings are set again as the builder's content title and
                                    // text further down.
                                    rv.setTextViewText(R.id.m3, title);
                                    rv.setTextViewText(R.id.m0, artist);
                                    rv.setImageViewBitmap(R.id.e5, albumBitmap);
                                    // The fb view shows drawable ai while playing and al
                                    // otherwise, and fb is also the button wired to type 1 below,
                                    // so one view serves as both the state icon and an action.
                                    if (isPlaying) {
                                        // 根据播放状态切换按钮图标
                                        rv.setImageViewResource(R.id.fb, R.drawable.ai);
                                    } else {
                                        rv.setImageViewResource(R.id.fb, R.drawable.al);
                                    }
                                    // 点击通知时打开的页面
                                    Intent intent = new Intent();
                                    // API 19 and below open a different deep link than later
                                    // versions. Both intents carry audio_play=true.
                                    if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT) {
                                        // The intent names no component, so the link is resolved
                                        // against installed intent filters when the notification
                                        // is tapped.
                                        intent.setData(Uri.parse("example://app.example/main"));
                                    }else{

                                        intent.setData(Uri.parse("example://app.example/audiolyric"));
                                    }

                                    intent.putExtra("audio_play", true);
                                    // FLAG_UPDATE_CURRENT replaces the extras of an already
                                    // existing matching PendingIntent instead of keeping the old
                                    // ones.
                                    rv.setOnClickPendingIntent(R.id.mg,
                                            PendingIntent
                                                    .getActivity(JalveLinApplication.getContext(), 1,
                                                            intent,
                                                            PendingIntent.FLAG_UPDATE_CURRENT));

                                    // The four service intents differ only by the "type" extra 1
                                    // to 4 and a matching action.
                                    Intent shufIntent = new Intent(JalveLinApplication.getContext(),
                                            AudioPlayService.class);
                                    // Type 1 is sent from fb, the same view that shows the play or
                                    // pause icon.
                                    shufIntent.putExtra("type", 1);
                                    // All four service PendingIntents share request code 1 and the
                                    // same component. Extras are ignored when matching
                                    // PendingIntents, so the distinct action is what keeps them
                                    // apart; with equal actions each would resolve to the last one
                                    // created, type 4.
                                    shufIntent.setAction("1");
                                    rv.setOnClickPendingIntent(R.id.fb, PendingIntent.getService(
                                            JalveLinApplication.getContext(), 1, shufIntent,
                                            PendingIntent.FLAG_UPDATE_CURRENT));
                                    // The next three follow the same pattern: fd sends type 2, fe
                                    // sends type 3 and em sends type 4, each with an action string
                                    // equal to its type.
                                    Intent preIntent = new Intent(JalveLinApplication.getContext(),
                                            AudioPlayService.class);
                                    preIntent.putExtra("type", 2);
                                    preIntent.setAction("2");
                                    rv.setOnClickPendingIntent(R.id.fd, PendingIntent.getService(
                                            JalveLinApplication.getContext(), 1, preIntent,
                                            PendingIntent.FLAG_UPDATE_CURRENT));
                                    Intent nextIntent =
                                            new Intent(JalveLinApplication.getContext(),
                                                    AudioPlayService.class);
                                    nextIntent.putExtra("type", 3);
                                    nextIntent.setAction("3");
                                    rv.setOnClickPendingIntent(R.id.fe, PendingIntent.getService(
                                            JalveLinApplication.getContext(), 1, nextIntent,
                                            PendingIntent.FLAG_UPDATE_CURRENT));
                                    Intent playListIntent =
                                            new Intent(JalveLinApplication.getContext(),
                                                    AudioPlayService.class);
                                    playListIntent.putExtra("type", 4);
                                    playListIntent.setAction("4");
                                    rv.setOnClickPendingIntent(R.id.em, PendingIntent.getService(
                                            JalveLinApplication.getContext(), 1, playListIntent,
                                            PendingIntent.FLAG_UPDATE_CURRENT));

                                    // This channel id must equal the id used for
                                    // NotificationChannel below, or on Android 8.0 and later the
                                    // notification is not shown.
                                    NotificationCompat.Builder b = new NotificationCompat.Builder(JalveLinApplication.getContext(), "AUDIO_PLAY_NOTIFY_ID");
                                    // The small icon reuses the mipmap that was decoded for the
                                    // fallback cover.
                                    b.setSmallIcon(R.mipmap.a);
                                    b.setContent(rv);
                                    b.setAutoCancel(false);
                                    // setOngoing(true) keeps the notification from being swiped
                                    // away, and setAutoCancel(false) keeps a tap on it from
                                    // removing it.
                                    b.setOngoing(true);
                                    // The priority matters only below Android 8.0; from 8.0 on,
                                    // the channel importance set below takes its place.
                                    b.setPriority(Notification.PRIORITY_HIGH);

                                    // 禁止在通知栏提示的时候震动和发生声音
                                    b.setVibrate(null);
                                    // Vibration and sound are cleared on the builder for versions
                                    // before 8.0, where the channel settings below do not apply.
                                    b.setSound(null);
                                    b.setSound(null, -1);
                                    // This stays null below API 21, and then the Notification
                                    // keeps the attributes that build() gave it.
                                    AudioAttributes audioAttributes = null;
                                    // 在5.0系统中，设置通知的AudioAttributes
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                        audioAttributes = new AudioAttributes.Builder()
                                                .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                                                .setUsage(AudioAttributes.USAGE_NOTIFICATION)
                                                .build();
                                    }

                                    b.setContentTitle(title);
                                    b.setContentText(artist);

                                    NotificationManager notificationManager =
                                            (NotificationManager) JalveLinApplication.getContext()
                                                    .getSystemService(Context.NOTIFICATION_SERVICE);
                                    Notification builder =
                                            b.build();
                                    // The attributes are written into the Notification's public
                                    // field after build(), so they replace whatever the builder
                                    // set.
                                    if (audioAttributes != null) {
                                        builder.audioAttributes = audioAttributes;
                                    }
                                    // NotificationChannel and createNotificationChannel exist only
                                    // from API 26, hence the version check; the channel is created
                                    // again on every call, just before notify.
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                        // Creating a channel that already exists does not change
                                        // its importance or sound; only the name and description
                                        // can be updated. Changes to these settings reach existing
                                        // installs only under a new channel id.
                                        NotificationChannel channel =
                                                new NotificationChannel(
                                                        "AUDIO_PLAY_NOTIFY_ID",
                                                        "播放",
                                                        NotificationManager.IMPORTANCE_HIGH);
                                        channel.enableLights(false);
                                        // Lights and vibration are turned off on the channel,
                                        // because from Android 8.0 on the channel and not the
                                        // builder decides them.
                                        channel.enableVibration(false);
                                        // 不产生声音
                                        channel.setSound(null, null);
                                        // Creating the channel before notify makes sure the
                                        // channel id given to the builder exists the first time a
                                        // notification is posted.
                                        notificationManager.createNotificationChannel(channel);
                                    }

                                    // Fixed id 1, so every call replaces the previous playback
                                    // notification instead of adding one.
                                    notificationManager.notify(1, builder);
                                    // Recycled only after notify has received the views that hold
                                    // this bitmap.
                                    albumBitmap.recycle();
                                    // Returning false lets Glide still pass the failure on to its
                                    // target after this notification has been posted.
                                    return false;
                                }

                                // The cover loaded; it is converted to a bitmap and given rounded
                                // corners with a 2 dp radius before use.
                                @Override
                                public final boolean onResourceReady(Drawable resource, Object object, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                                    // The cover arrives as a Drawable already sized by the 52 dp
                                    // override on the request.
                                    Drawable model = (Drawable) resource;
                                    // getCurrent() gives the drawable now shown, so for a state or
                                    // level list only that layer is turned into a bitmap.
                                    Bitmap albumBitmap =
                                            BitmapUtil.toBitmap(model.getCurrent());
                                    // The rounded result replaces albumBitmap, and that bitmap is
                                    // the one shown in the layout and later recycled.
                                    albumBitmap =
                                            BitmapUtil.roundCorners(albumBitmap,
                                                    DensityUtil.dpToPx(2.0F));
                                    // From here the layout, intents, builder and channel repeat
                                    // the failure branch step for step; only the cover bitmap and
                                    // the return value differ.
                                    RemoteViews rv =
                                            new RemoteViews(JalveLinApplication.getContext()
                                                    .getPackageName(), R.layout.cg);
                                    rv.setTextViewText(R.id.m3, title);
                                    rv.setTextViewText(R.id.m0, artist);
                                    rv.setImageViewBitmap(R.id.e5, albumBitmap);
                                    if (isPlaying) {
                                        // 根据播放状态切换按钮图标
                                        rv.setImageViewResource(R.id.fb, R.drawable.ai);
                                    } else {
                                        rv.setImageViewResource(R.id.fb, R.drawable.al);
                                    }
                                    // 点击通知时打开的页面
                                    Intent intent = new Intent();
                                    if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT) {
                                        intent.setData(Uri.parse("example://app.example/main"));
                                    }else{

                                        intent.setData(Uri.parse("example://app.example/audiolyric"));
                                    }

                                    intent.putExtra("audio_play", true);
                                    // The activity PendingIntent also uses request code 1, but
                                    // activity and service PendingIntents are kept apart by their
                                    // kind, so they do not replace each other.
                                    rv.setOnClickPendingIntent(R.id.mg,
                                            PendingIntent.getActivity(
                                                    JalveLinApplication.getContext(), 1,
                                                    intent,
                                                    PendingIntent.FLAG_UPDATE_CURRENT));
                                    Intent shufIntent =
                                            new Intent(JalveLinApplication.getContext(),
                                                    AudioPlayService.class);
                                    shufIntent.putExtra("type", 1);
                                    shufIntent.setAction("1");
                                    rv.setOnClickPendingIntent(R.id.fb,
                                            PendingIntent.getService(
                                                    JalveLinApplication.getContext(), 1,
                                                    shufIntent,
                                                    PendingIntent.FLAG_UPDATE_CURRENT));
                                    Intent preIntent =
                                            new Intent(JalveLinApplication.getContext(),
                                                    AudioPlayService.class);
                                    preIntent.putExtra("type", 2);
                                    preIntent.setAction("2");
                                    rv.setOnClickPendingIntent(R.id.fd,
                                            PendingIntent.getService(
                                                    JalveLinApplication.getContext(), 1,
                                                    preIntent,
                                                    PendingIntent.FLAG_UPDATE_CURRENT));
                                    Intent nextIntent =
                                            new Intent(JalveLinApplication.getContext(),
                                                    AudioPlayService.class);
                                    nextIntent.putExtra("type", 3);
                                    nextIntent.setAction("3");
                                    rv.setOnClickPendingIntent(R.id.fe,
                                            PendingIntent.getService(
                                                    JalveLinApplication.getContext(), 1,
                                                    nextIntent,
                                                    PendingIntent.FLAG_UPDATE_CURRENT));
                                    Intent playListIntent =
                                            new Intent(JalveLinApplication.getContext(),
                                                    AudioPlayService.class);
                                    playListIntent.putExtra("type", 4);
                                    playListIntent.setAction("4");
                                    rv.setOnClickPendingIntent(R.id.em,
                                            PendingIntent.getService(
                                                    JalveLinApplication.getContext(), 1,
                                                    playListIntent,
                                                    PendingIntent.FLAG_UPDATE_CURRENT));

                                    // This is the same channel id as in the failure branch and in
                                    // the channel created below, so both branches post to one
                                    // channel.
                                    NotificationCompat.Builder b = new NotificationCompat.Builder(JalveLinApplication.getContext(), "AUDIO_PLAY_NOTIFY_ID");
                                    b.setSmallIcon(R.mipmap.a);
                                    b.setContent(rv);
                                    b.setAutoCancel(false);
                                    b.setOngoing(true);
                                    b.setPriority(Notification.PRIORITY_HIGH);

                                    // 禁止在通知栏提示的时候震动和发声音，可以在通知栏正常显示。
                                    b.setVibrate(null);
                                    b.setSound(null);
                                    b.setSound(null, -1);
                                    AudioAttributes audioAttributes = null;
                                    // 在5.0系统中，设置通知的AudioAttributes
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                        audioAttributes = new AudioAttributes.Builder()
                                                .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                                                .setUsage(AudioAttributes.USAGE_NOTIFICATION)
                                                .build();
                                    }

                                    b.setContentTitle(title);
                                    b.setContentText(artist);

                                    NotificationManager notificationManager =
                                            (NotificationManager) JalveLinApplication.getContext()
                                                    .getSystemService(Context.NOTIFICATION_SERVICE);
                                    Notification builder =
                                            b.build();
                                    if (audioAttributes != null) {
                                        builder.audioAttributes = audioAttributes;
                                    }
                                    // As in the failure branch, the channel is created only on API
                                    // 26 and later.
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                        NotificationChannel channel =
                                                new NotificationChannel(
                                                        "AUDIO_PLAY_NOTIFY_ID",
                                                        "播放",
                                                        NotificationManager.IMPORTANCE_HIGH);
                                        channel.enableLights(false);
                                        channel.enableVibration(false);
                                        channel.setSound(null, null);
                                        notificationManager.createNotificationChannel(channel);
                                    }

                                    // Both branches post under id 1, so a cover notification and a
                                    // fallback notification replace each other and do not stack.
                                    notificationManager.notify(1, builder);
                                    // As in the failure branch, the bitmap is recycled only after
                                    // notify has been given the views.
                                    albumBitmap.recycle();
                                    // Returning true tells Glide this listener has handled the
                                    // resource, so the target does not also receive it.
                                    return true;
                                }
                            }).
                            override(DensityUtil.dpToPx(52.0F), DensityUtil.dpToPx(52.0F)).submit();

                } catch (Exception e) {

                }
            }
        });
    }


}
