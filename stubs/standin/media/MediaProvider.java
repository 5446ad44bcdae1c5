/*
 * Keeps everything in an in-memory SQLite database that is gone with the provider, whereas the
 * real media store persists albums and fills them from scanned audio.
 */
package standin.media;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import java.io.File;
import java.io.FileNotFoundException;

/**
 * Stand-in for the device's media store (authority "media"), serving what this app uses:
 * external/audio/albums (_id, album, artist, album_art; query and insert) and
 * external/audio/albumart (insert and delete of album_id and _data, openFile of albumart/<id>).
 * Each change notifies observers. Runs and tests register it; the app's manifest doesn't name it.
 */
public class MediaProvider extends ContentProvider {
  private static final int ALBUMS = 1;
  private static final int ALBUM_ART = 2;
  private static final int ALBUM_ART_ID = 3;
  private static final UriMatcher MATCHER = new UriMatcher( UriMatcher.NO_MATCH );

  static {
    MATCHER.addURI( "media", "external/audio/albums", ALBUMS );
    MATCHER.addURI( "media", "external/audio/albumart", ALBUM_ART );
    MATCHER.addURI( "media", "external/audio/albumart/#", ALBUM_ART_ID );
  }

  private SQLiteDatabase db;

  @Override
  public boolean onCreate() {
    db = SQLiteDatabase.create( null );
    db.execSQL( "CREATE TABLE albums (_id INTEGER PRIMARY KEY AUTOINCREMENT, album TEXT, artist TEXT)" );
    db.execSQL( "CREATE TABLE album_art (album_id INTEGER PRIMARY KEY, _data TEXT NOT NULL)" );
    db.execSQL( "CREATE VIEW album_info AS SELECT albums._id AS _id, album, artist, _data AS album_art"
        + " FROM albums LEFT JOIN album_art ON album_id = albums._id" );
    return true;
  }

  @Override
  public Cursor query( Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder ) {
    if ( MATCHER.match( uri ) != ALBUMS ) {
      // Only the albums URI can be queried here; the real store also answers queries on audio
      // media and other tables.
      throw new IllegalArgumentException( "The stand-in media store can't query " + uri );
    }
    Cursor cursor = db.query( "album_info", projection, selection, selectionArgs, null, null, sortOrder );
    cursor.setNotificationUri( getContext().getContentResolver(), uri );
    return cursor;
  }

  @Override
  public Uri insert( Uri uri, ContentValues values ) {
    long id = db.insertOrThrow( table( uri ), null, values );
    getContext().getContentResolver().notifyChange( uri, null );
    return ContentUris.withAppendedId( uri, id );
  }

  @Override
  public int delete( Uri uri, String selection, String[] selectionArgs ) {
    int count = db.delete( table( uri ), selection, selectionArgs );
    getContext().getContentResolver().notifyChange( uri, null );
    return count;
  }

  @Override
  public int update( Uri uri, ContentValues values, String selection, String[] selectionArgs ) {
    throw new UnsupportedOperationException( "The stand-in media store updates nothing: " + uri );
  }

  @Override
  public String getType( Uri uri ) {
    return MATCHER.match( uri ) == ALBUM_ART_ID ? "image/*" : null;
  }

  @Override
  public ParcelFileDescriptor openFile( Uri uri, String mode ) throws FileNotFoundException {
    if ( MATCHER.match( uri ) != ALBUM_ART_ID ) {
      throw new FileNotFoundException( "The stand-in media store has no file at " + uri );
    }
    Cursor cursor = db.query( "album_art", new String[] { "_data" }, "album_id = ?",
        new String[] { uri.getLastPathSegment() }, null, null, null );
    try {
      if ( !cursor.moveToFirst() ) {
        throw new FileNotFoundException( "No album art for " + uri );
      }
      return ParcelFileDescriptor.open( new File( cursor.getString( 0 ) ), ParcelFileDescriptor.MODE_READ_ONLY );
    } finally {
      cursor.close();
    }
  }

  private static String table( Uri uri ) {
    switch ( MATCHER.match( uri ) ) {
      case ALBUMS:
        return "albums";
      case ALBUM_ART:
        return "album_art";
      default:
        throw new IllegalArgumentException( "The stand-in media store can't change " + uri );
    }
  }
}
