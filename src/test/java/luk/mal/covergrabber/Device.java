/*
 * Helpers that Start and the activity tests share. start registers MediaProvider under the "media"
 * authority, starts LastFmServer, can grant write-storage permission, and clears Picasso's shared
 * instance. addAlbum adds albums and their art rows, and waitFor pumps the main looper with a
 * moving clock until a condition holds. shownRows reads the visible list rows as strings that end
 * in the cover's centre colour. start must run before any activity is built, so the provider and
 * server are in place.
 */
package luk.mal.covergrabber;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import standin.lastfm.LastFmServer;
import standin.media.MediaProvider;

/**
 * The host's part in runs and tests: the stand-in media store and last.fm server, and waiting
 * for the app's background work.
 */
public final class Device {
  /**
   * The same albumart table that ArtChooserActivity writes; addAlbum puts cover rows here.
   */
  static final Uri ALBUM_ART = Uri.parse( "content://media/external/audio/albumart" );

  public static void start( boolean storagePermission ) throws Exception {
    Robolectric.setupContentProvider( MediaProvider.class, "media" );
    LastFmServer.start();
    // Passing false lets a test go through the app's permission request.
    if ( storagePermission ) {
      shadowOf( RuntimeEnvironment.getApplication() ).grantPermissions( Manifest.permission.WRITE_EXTERNAL_STORAGE );
    }
    // Picasso keeps one instance, with its memory cache, for the whole JVM: each run starts afresh.
    Field singleton = Picasso.class.getDeclaredField( "singleton" );
    singleton.setAccessible( true );
    singleton.set( null, null );
  }

  /** Adds an album to the media store, with its cover file when one is given; returns its id. */
  public static int addAlbum( String album, String artist, String coverPath ) {
    ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
    ContentValues values = new ContentValues();
    values.put( "album", album );
    values.put( "artist", artist );
    // The id is the last path segment of the returned URI; the tests expect the first album added
    // to get id 1.
    int id = ( int ) ContentUris.parseId( resolver.insert( MediaStore.Audio.Albums.EXTERNAL_CONTENT_URI, values ) );
    // An album added without a cover gets no art row at all, which the list shows as the grey
    // placeholder.
    if ( coverPath != null ) {
      values = new ContentValues();
      values.put( "album_id", id );
      values.put( "_data", coverPath );
      resolver.insert( ALBUM_ART, values );
    }
    return id;
  }

  /** Runs the main thread's queue until the condition holds, as background work finishes. */
  public static void waitFor( BooleanSupplier condition ) throws InterruptedException {
    // Gives up after 500 rounds; each round moves the clock by 50 ms and sleeps 20 ms of real
    // time, about 25 s of clock and 10 s of real time in all.
    for ( int i = 0; !condition.getAsBoolean(); i++ ) {
      if ( i == 500 ) {
        throw new AssertionError( "timed out" );
      }
      // The clock moves on too, for work that waits on it (Picasso sends its results in batches).
      shadowOf( Looper.getMainLooper() ).idleFor( Duration.ofMillis( 50 ) );
      // The real sleep gives background threads, such as AsyncTask and Picasso workers, time to
      // finish and post their results.
      Thread.sleep( 20 );
    }
  }

  /** The colour in the middle of the image that a view shows. */
  static int shownColour( ImageView view ) {
    android.graphics.Bitmap bitmap = ( ( BitmapDrawable ) view.getDrawable() ).getBitmap();
    // The centre pixel, e.g. (50, 50) of a 100×100 bitmap.
    return bitmap.getPixel( bitmap.getWidth() / 2, bitmap.getHeight() / 2 );
  }

  /** The rows that the list shows: "title | artist | cover colour", the header row left out. */
  public static List<String> shownRows( Activity activity ) {
    // Running the queue first lets pending adapter changes and layout reach the views before they
    // are read.
    shadowOf( Looper.getMainLooper() ).idle();
    ListView list = activity.findViewById( R.id.listView );
    List<String> rows = new ArrayList<String>();
    for ( int i = 0; i < list.getChildCount(); i++ ) {
      TextView title = list.getChildAt( i ).findViewById( R.id.albumTitle_TextView );
      // Rows whose title view is absent or hidden are skipped, which is how the header row is left
      // out.
      if ( title != null && title.getVisibility() == View.VISIBLE ) {
        TextView artist = list.getChildAt( i ).findViewById( R.id.artist_textView );
        ImageView cover = list.getChildAt( i ).findViewById( R.id.background_imageView );
        // Masking drops the alpha byte, so 0xFF1A237E prints as "#1A237E".
        rows.add( title.getText() + " | " + artist.getText() + " | " + String.format( "#%06X", shownColour( cover ) & 0xFFFFFF ) );
      }
    }
    return rows;
  }
}
