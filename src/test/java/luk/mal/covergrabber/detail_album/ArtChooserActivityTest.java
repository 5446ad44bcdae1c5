/*
 * Tests ArtChooserActivity against the answers LastFmServer gives: the progress shows while a
 * search is pending, and each hit is listed once. An artist of "<unknown>" or empty leaves a
 * search by the title. No-hit and error answers leave an empty list. The last test follows the
 * whole path from a tap in ListActivity through setting a cover to the media store, the list and
 * its filter. hits takes a hidden progress indicator as the sign that the search has ended.
 */
package luk.mal.covergrabber.detail_album;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.ProgressBar;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import luk.mal.covergrabber.Device;
import luk.mal.covergrabber.R;
import luk.mal.covergrabber.c.AlbumSearchParser;
import luk.mal.covergrabber.main_list.ListActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowPausedAsyncTask;

@RunWith( RobolectricTestRunner.class )
@GraphicsMode( GraphicsMode.Mode.NATIVE )
public class ArtChooserActivityTest {

  /**
   * The id is always 1 and no "path" extra is set, so no blurred background is loaded.
   */
  static ArtChooserActivity open( String title, String artist ) throws Exception {
    Intent intent = new Intent().putExtra( "_id", 1 ).putExtra( "title", title ).putExtra( "artist", artist );
    return Robolectric.buildActivity( ArtChooserActivity.class, intent ).setup().get();
  }

  /**
   * A depth-first search for any ProgressBar; isShown requires it and all of its ancestors to be
   * visible.
   */
  static boolean progressShown( View view ) {
    if ( view instanceof ProgressBar && view.isShown() ) {
      return true;
    }
    // The instanceof test in the loop condition ends the recursion at leaf views without a failing
    // cast.
    for ( int i = 0; view instanceof ViewGroup && i < ( ( ViewGroup ) view ).getChildCount(); i++ ) {
      if ( progressShown( ( ( ViewGroup ) view ).getChildAt( i ) ) ) {
        return true;
      }
    }
    return false;
  }

  /** Waits for the search to end and gives the albums of its hits. */
  static List<String> hits( ArtChooserActivity activity ) throws Exception {
    Device.waitFor( () -> !progressShown( activity.getWindow().getDecorView() ) );
    List<String> albums = new ArrayList<String>();
    for ( int i = 0; i < activity.getAdapter().getCount(); i++ ) {
      albums.add( activity.getAdapter().getItem( i ).getAlbumName() );
    }
    return albums;
  }

  @Test
  public void showsTheHitsOnceEachWhileProgressShowsDuringTheSearch() throws Exception {
    Device.start( true );
    // The search waits in a queue of the test's own until the progress has been seen.
    List<Runnable> queued = new ArrayList<Runnable>();
    // AsyncTask work is added to this list instead of running, so nothing runs in the background
    // until the test runs it.
    ShadowPausedAsyncTask.overrideExecutor( queued::add );
    ArtChooserActivity activity = open( "Night Tide", "Blue Harbour" );
    // The progress must already show before any background work has run, so it is switched on when
    // the search starts.
    assertTrue( progressShown( activity.getWindow().getDecorView() ) );
    // Runs the one queued search; its result is then delivered while hits pumps the main looper.
    queued.remove( 0 ).run();
    // Exactly these two albums, in this order, each listed once.
    assertEquals( Arrays.asList( "Night Tide", "Lantern Coast" ), hits( activity ) );
    // The first hit must carry the extralarge image URL.
    assertEquals( "http://ws.audioscrobbler.com/images/extralarge/night_tide.png", activity.getAdapter().getItem( 0 ).getImageUrl() );
  }

  @Test
  public void emptyOrUnknownArtistSearchesByTheRest() throws Exception {
    Device.start( true );
    // Each call opens a new chooser, so the two searches do not share an adapter.
    assertEquals( Arrays.asList( "Glass Rooms" ), hits( open( "Glass Rooms", "<unknown>" ) ) );
    assertEquals( Arrays.asList( "Amber Fields" ), hits( open( "Amber Fields", "" ) ) );
  }

  @Test
  public void noHitAndErrorAnswersLeaveAnEmptyList() throws Exception {
    Device.start( true );
    assertEquals( Arrays.asList(), hits( open( "Nothing Like It", "Nobody" ) ) );
    // Empty names make an empty album parameter, which the server answers with an error object.
    assertEquals( Arrays.asList(), hits( open( "", "" ) ) );
    // A body that is not JSON must give an empty list, not an exception.
    assertTrue( new AlbumSearchParser( "<html>Service unavailable</html>" ).parseAlbums().isEmpty() );
  }

  @Test
  public void aHitSetAsCoverIsStoredShownAndNoLongerFiltered() throws Exception {
    Device.start( true );
    // The id is kept to read the album's art back from the store; the second album is the one left
    // when the missing-cover filter is applied at the end.
    int id = Device.addAlbum( "Glass Rooms", "Copper Finch", null );
    Device.addAlbum( "Amber Fields", "The Quiet Orchard", null );
    ActivityController<ListActivity> list = Robolectric.buildActivity( ListActivity.class ).setup();
    ListView albums = list.get().findViewById( R.id.listView );
    // Position 1 is the first album, since the list's header row sits at position 0.
    albums.performItemClick( albums.getChildAt( 1 ), 1, 1 );
    Intent intent = shadowOf( list.get() ).getNextStartedActivity();
    // The list is paused and stopped as it would be behind the chooser, so that it can be
    // restarted afterwards.
    list.pause().stop();

    ArtChooserActivity chooser = Robolectric.buildActivity( ArtChooserActivity.class, intent ).setup().get();
    assertEquals( Arrays.asList( "Glass Rooms" ), hits( chooser ) );
    ListView results = chooser.findViewById( R.id.listView );
    // The first result row's button calls setCover for the only hit.
    results.getChildAt( 0 ).findViewById( R.id.button ).performClick();
    // The chooser finishes only after a successful save, so finishing shows that the download and
    // the store update both worked.
    Device.waitFor( chooser::isFinishing );

    // The album's ALBUM_ART column must now give a path, and a file must exist at that path.
    Cursor cursor = chooser.getContentResolver().query( MediaStore.Audio.Albums.EXTERNAL_CONTENT_URI,
        new String[] { MediaStore.Audio.Albums.ALBUM_ART }, "_id = ?", new String[] { String.valueOf( id ) }, null );
    assertTrue( cursor.moveToFirst() );
    assertTrue( new File( cursor.getString( 0 ) ).isFile() );

    // After restarting, the list must show a loaded colour for Glass Rooms instead of the grey
    // placeholder.
    list.restart().resume();
    Device.waitFor( () -> !Device.shownRows( list.get() ).get( 0 ).endsWith( "#9E9E9E" ) );
    assertTrue( Device.shownRows( list.get() ).get( 0 ).startsWith( "Glass Rooms | Copper Finch | #" ) );
    // With a cover now stored, the missing-cover filter must leave only Amber Fields.
    shadowOf( list.get() ).clickMenuItem( R.id.filter_songs );
    Device.waitFor( () -> Device.shownRows( list.get() ).size() == 1 );
    assertEquals( Arrays.asList( "Amber Fields | The Quiet Orchard | #9E9E9E" ), Device.shownRows( list.get() ) );
  }
}
