/*
 * Drives ListActivity through Device, mostly with one album that has a cover file and one that has
 * none. It covers the rows and the placeholder, the repeated permission request and the restart
 * once it is granted, and what the adapter holds. It also covers text search, the missing-cover
 * filter, refresh, the ad and analytics calls, and the intent a tapped album opens. Expected rows
 * are strings whose last part is the colour that shownRows reads.
 */
package luk.mal.covergrabber.main_list;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.ListView;
import android.widget.SearchView;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import luk.mal.covergrabber.Device;
import luk.mal.covergrabber.MyApp;
import luk.mal.covergrabber.R;
import luk.mal.covergrabber.detail_album.ArtChooserActivity;
import luk.mal.covergrabber.search.AlbumInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

@RunWith( RobolectricTestRunner.class )
@GraphicsMode( GraphicsMode.Mode.NATIVE )
public class ListActivityTest {
  /**
   * #1A237E is the colour shownRows must read at the centre of the loaded cover; #9E9E9E is the
   * grey placeholder.
   */
  static final String NIGHT_TIDE = "Night Tide | Blue Harbour | #1A237E";
  static final String GLASS_ROOMS = "Glass Rooms | Copper Finch | #9E9E9E";
  /**
   * An absolute path, as addAlbum stores it and as the "path" extra must carry it.
   */
  static final String COVER = new File( "stubs/media/covers/night_tide.png" ).getAbsolutePath();

  /** The list, started with permission, of a covered and an uncovered album, covers loaded. */
  static ActivityController<ListActivity> startWithAlbums() throws Exception {
    Device.start( true );
    Device.addAlbum( "Night Tide", "Blue Harbour", COVER );
    Device.addAlbum( "Glass Rooms", "Copper Finch", null );
    ActivityController<ListActivity> controller = Robolectric.buildActivity( ListActivity.class ).setup();
    // Only the covered row is waited for, because the placeholder row needs no load.
    Device.waitFor( () -> Device.shownRows( controller.get() ).contains( NIGHT_TIDE ) );
    return controller;
  }

  /**
   * Child 0 is the header row; its textView is hidden while albums are listed and shown when a
   * search matches nothing.
   */
  static boolean headerShown( ListActivity activity ) {
    ListView list = activity.findViewById( R.id.listView );
    return list.getChildAt( 0 ).findViewById( R.id.textView ).getVisibility() == View.VISIBLE;
  }

  @Test
  public void listShowsEachAlbumWithItsCoverOrThePlaceholder() throws Exception {
    ListActivity activity = startWithAlbums().get();
    // Rows appear in the order the albums were added.
    assertEquals( Arrays.asList( NIGHT_TIDE, GLASS_ROOMS ), Device.shownRows( activity ) );
    assertFalse( headerShown( activity ) );
  }

  @Test
  public void withoutPermissionAsksUntilGrantedThenRestarts() throws Exception {
    Device.start( false );
    ActivityController<ListActivity> controller = Robolectric.buildActivity( ListActivity.class ).setup();
    ListActivity activity = controller.get();
    // Without permission, the list shows its no-permission text and requests
    // WRITE_EXTERNAL_STORAGE at once.
    assertEquals( View.VISIBLE, activity.findViewById( R.id.textView_noPermission ).getVisibility() );
    ShadowActivity.PermissionsRequest request = shadowOf( activity ).getLastRequestedPermission();
    assertArrayEquals( new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE }, request.requestedPermissions );
    // there are no albums to search yet
    ( ( SearchView ) shadowOf( activity ).getOptionsMenu().findItem( R.id.search ).getActionView() ).setQuery( "tide", false );

    // a denial asks again, until the user asks not to be asked (the system then denies at once)
    shadowOf( activity.getPackageManager() ).setShouldShowRequestPermissionRationale( Manifest.permission.WRITE_EXTERNAL_STORAGE, true );
    // While the system would still show a rationale, a denial must lead to a new request.
    answer( activity, request, PackageManager.PERMISSION_DENIED );
    ShadowActivity.PermissionsRequest again = shadowOf( activity ).getLastRequestedPermission();
    assertNotSame( request, again );
    shadowOf( activity.getPackageManager() ).setShouldShowRequestPermissionRationale( Manifest.permission.WRITE_EXTERNAL_STORAGE, false );
    answer( activity, again, PackageManager.PERMISSION_DENIED );
    // When no rationale would show, the denial is final: no new request is made and the list stays
    // open.
    assertSame( again, shadowOf( activity ).getLastRequestedPermission() );
    assertFalse( activity.isFinishing() );

    // the grant arrives while the list is paused behind the system's dialog
    controller.pause();
    // The grant is set first, so the permission check the activity makes when it resumes passes.
    shadowOf( activity.getApplication() ).grantPermissions( Manifest.permission.WRITE_EXTERNAL_STORAGE );
    answer( activity, request, PackageManager.PERMISSION_GRANTED );
    controller.resume();
    // On resume after the grant, the list finishes and starts a new ListActivity.
    assertTrue( activity.isFinishing() );
    assertEquals( ListActivity.class.getName(), shadowOf( activity ).getNextStartedActivity().getComponent().getClassName() );
    // started once: before it comes the permission request
    assertEquals( "android.content.pm.action.REQUEST_PERMISSIONS", shadowOf( activity ).getNextStartedActivity().getAction() );
  }

  @Test
  public void permissionGrantedInTheSystemSettingsRestartsOnReturn() throws Exception {
    Device.start( false );
    // The grant arrives while the activity is paused, with no request answered, so resuming alone
    // must detect it.
    ActivityController<ListActivity> controller = Robolectric.buildActivity( ListActivity.class ).setup().pause();
    shadowOf( controller.get().getApplication() ).grantPermissions( Manifest.permission.WRITE_EXTERNAL_STORAGE );
    controller.resume();
    assertEquals( ListActivity.class.getName(), shadowOf( controller.get() ).getNextStartedActivity().getComponent().getClassName() );
  }

  @Test
  public void adapterCountsAndGivesTheAlbumsItWasLastGiven() {
    // A one-item list used as the header row the adapter starts with.
    ArrayList<AlbumInfo> header = new ArrayList<AlbumInfo>( Arrays.asList( new AlbumInfo( null, "header", 0, null ) ) );
    AlbumAdapter adapter = new AlbumAdapter( RuntimeEnvironment.getApplication(), R.layout.list_item, header );
    ArrayList<AlbumInfo> albums = new ArrayList<AlbumInfo>( header );
    albums.add( new AlbumInfo( "Blue Harbour", "Night Tide", 1, null ) );
    adapter.setAlbums( albums );
    assertEquals( 2, adapter.getCount() );
    // The test requires the adapter to return the very object it was given, not an equal copy.
    assertSame( albums.get( 1 ), adapter.getItem( 1 ) );
  }

  /** Answers a permission request the way the framework does. */
  static void answer( ListActivity activity, ShadowActivity.PermissionsRequest request, int result ) {
    // The extras match the intent the framework returns for a permission request, with one result
    // for each requested permission.
    Intent data = new Intent().putExtra( "android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", request.requestedPermissions )
        .putExtra( "android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", new int[] { result } );
    // The "@android:requestPermissions:" prefix routes the result to the activity's permission
    // callback rather than onActivityResult.
    shadowOf( activity ).internalCallDispatchActivityResult( "@android:requestPermissions:", request.requestCode, Activity.RESULT_OK, data );
  }

  @Test
  public void searchLeavesMatchingRowsOrTheHeaderMessage() throws Exception {
    ListActivity activity = startWithAlbums().get();
    SearchView search = ( SearchView ) shadowOf( activity ).getOptionsMenu().findItem( R.id.search ).getActionView();

    // "HARB" must match the artist Blue Harbour in any case, and "glass" the title Glass Rooms.
    search.setQuery( "HARB", false );
    assertEquals( Arrays.asList( NIGHT_TIDE ), Device.shownRows( activity ) );
    search.setQuery( "glass", false );
    assertEquals( Arrays.asList( GLASS_ROOMS ), Device.shownRows( activity ) );
    assertFalse( headerShown( activity ) );

    // With no match, no album rows remain and the header message shows instead.
    search.setQuery( "nothing like it", false );
    assertEquals( Arrays.asList(), Device.shownRows( activity ) );
    assertTrue( headerShown( activity ) );
  }

  @Test
  public void filterRemoveFilterAndRefresh() throws Exception {
    ListActivity activity = startWithAlbums().get();
    shadowOf( activity ).clickMenuItem( R.id.filter_songs );
    // The filtered result is waited for, not read at once, and only the album without a cover must
    // remain.
    Device.waitFor( () -> Device.shownRows( activity ).equals( Arrays.asList( GLASS_ROOMS ) ) );
    assertEquals( "Filter", activity.getTitle() );

    shadowOf( activity ).clickMenuItem( R.id.remove_filter );
    // Removing the filter restores both rows immediately and puts back the app name as title.
    assertEquals( Arrays.asList( NIGHT_TIDE, GLASS_ROOMS ), Device.shownRows( activity ) );
    assertEquals( activity.getString( R.string.app_name ), activity.getTitle() );

    // An album added to the store appears only after refresh reloads the list.
    Device.addAlbum( "Amber Fields", "The Quiet Orchard", null );
    shadowOf( activity ).clickMenuItem( R.id.refresh );
    Device.waitFor( () -> Device.shownRows( activity ).size() == 3 );
    assertEquals( Arrays.asList( NIGHT_TIDE, GLASS_ROOMS, "Amber Fields | The Quiet Orchard | #9E9E9E" ), Device.shownRows( activity ) );
  }

  @Test
  public void adShowsAndAnalyticsHearsScreenViewStartAndStop() throws Exception {
    ActivityController<ListActivity> controller = startWithAlbums();
    ListActivity activity = controller.get();
    assertEquals( View.VISIBLE, activity.findViewById( R.id.adView ).getVisibility() );
    Tracker tracker = ( ( MyApp ) activity.getApplication() ).getTracker( MyApp.TrackerId.GLOBAL_TRACKER );
    // The tracker's most recent hit must be a screen view.
    assertEquals( "screenview", tracker.hits.get( tracker.hits.size() - 1 ).get( "&t" ) );
    List<String> events = GoogleAnalytics.getInstance( activity ).activityEvents;
    assertEquals( "start ListActivity", events.get( events.size() - 1 ) );
    controller.pause().stop();
    // Stopping the activity must record a stop event after the start event.
    assertEquals( "stop ListActivity", events.get( events.size() - 1 ) );
  }

  @Test
  public void tappingAnAlbumOpensTheArtChooser() throws Exception {
    ListActivity activity = startWithAlbums().get();
    ListView list = activity.findViewById( R.id.listView );
    // Position 1 is the first album, Night Tide, below the header.
    list.performItemClick( list.getChildAt( 1 ), 1, 1 );
    Intent intent = shadowOf( activity ).getNextStartedActivity();
    assertEquals( ArtChooserActivity.class.getName(), intent.getComponent().getClassName() );
    // The intent carries the album's store id, its title, its artist and its cover path.
    assertEquals( 1, intent.getIntExtra( "_id", 0 ) );
    assertEquals( "Night Tide", intent.getStringExtra( "title" ) );
    assertEquals( "Blue Harbour", intent.getStringExtra( "artist" ) );
    assertEquals( COVER, intent.getStringExtra( "path" ) );
  }
}
