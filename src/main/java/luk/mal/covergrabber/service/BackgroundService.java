/*
 * While started, watches every change under the external media store and, for each one, reloads
 * the album library and asks markMissingAlbums whether to alert. When it reports true, the service
 * posts a notification, or updates the existing one. Tapping it opens ListActivity with the
 * "filterMissingArts" extra. The observer is registered in onCreate and removed in onDestroy, so
 * it lives exactly as long as the service.
 */
package luk.mal.covergrabber.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import luk.mal.covergrabber.R;
import luk.mal.covergrabber.c.AlbumLibrary;
import luk.mal.covergrabber.main_list.ListActivity;

/**
 * Runs while MEDIA_SCAN is on: watches the media store and, when it changes and an album lacks a
 * cover, posts a notification that opens ListActivity filtered to those albums.
 */
public class BackgroundService extends Service {

	private static final String CHANNEL_ID = "missing_covers";
	/**
	 * A fixed id makes each new post replace the earlier notification instead of adding another.
	 */
	private static final int NOTIFICATION_ID = 1;

	private ContentObserver observer;

	@Override
	public void onCreate() {
		super.onCreate();
		// The main-looper handler makes onChange, and with it the whole album reload, run on the
		// main thread.
		observer = new ContentObserver(new Handler(Looper.getMainLooper())) {
			@Override
			public void onChange(boolean selfChange) {
				checkAlbums();
			}
		};
		// Passing true also reports changes to descendant URIs, so changes to albums, audio or
		// albumart under this root all trigger a check.
		getContentResolver().registerContentObserver(Uri.parse("content://media/external"), true, observer);
	}

	// Started, never bound.
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onDestroy() {
		getContentResolver().unregisterContentObserver(observer);
		super.onDestroy();
	}

	private void checkAlbums() {
		AlbumLibrary library = new AlbumLibrary(this);
		library.loadAlbums();
		// When nothing is reported, nothing is posted and any notification already showing stays
		// as it is.
		if (!library.markMissingAlbums()) {
			return;
		}

		Intent intent = new Intent(this, ListActivity.class).putExtra("filterMissingArts", true);
		// FLAG_UPDATE_CURRENT refreshes the extras of a pending intent that already exists with
		// request code 0; FLAG_IMMUTABLE stops the receiving side from changing them.
		PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent,
				PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		Notification.Builder builder;
		// Notification channels exist from Android O on; creating a channel that already exists
		// again just keeps it.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, getString(R.string.missing_covers),
					NotificationManager.IMPORTANCE_DEFAULT));
			builder = new Notification.Builder(this, CHANNEL_ID);
		} else {
			builder = new Notification.Builder(this);
		}
		manager.notify(NOTIFICATION_ID, builder.setSmallIcon(R.drawable.ic_launcher_grey)
				.setContentTitle(getString(R.string.missing_covers))
				.setContentText(getString(R.string.missing_covers_text))
				.setContentIntent(pendingIntent)
				.setAutoCancel(true)
				.build());
	}
}
