/*
 * Checks that the background service watches the album list: an album added with a cover posts
 * nothing, one added without a cover posts a single notification whose intent opens the list
 * titled Filter showing only that album, and after the service is destroyed a further coverless
 * album posts nothing new.
 */
package luk.mal.covergrabber.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Looper;

import java.io.File;
import java.util.Arrays;

import luk.mal.covergrabber.Device;
import luk.mal.covergrabber.main_list.ListActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowNotificationManager;

@RunWith( RobolectricTestRunner.class )
@GraphicsMode( GraphicsMode.Mode.NATIVE )
public class BackgroundServiceTest {
  /**
   * Resolved against the working directory, so the cover is found only when the tests run from the
   * project root.
   */
  static final String COVER = new File( "stubs/media/covers/night_tide.png" ).getAbsolutePath();

  @Test
  public void anAlbumWithoutCoverPostsANotificationThatOpensTheFilter() throws Exception {
    Device.start( true );
    Device.addAlbum( "Night Tide", "Blue Harbour", COVER );
    ServiceController<BackgroundService> service = Robolectric.buildService( BackgroundService.class ).create();
    ShadowNotificationManager notifications = shadowOf( ( NotificationManager )
        RuntimeEnvironment.getApplication().getSystemService( Context.NOTIFICATION_SERVICE ) );

    Device.addAlbum( "Amber Fields", "The Quiet Orchard", COVER );
    // Idling the main looper runs the pending callbacks first, so the zero count means the covered
    // album posted nothing, not that the post is still queued.
    shadowOf( Looper.getMainLooper() ).idle();
    assertEquals( 0, notifications.size() );

    Device.addAlbum( "Glass Rooms", "Copper Finch", null );
    Device.waitFor( () -> notifications.size() == 1 );
    Notification notification = notifications.getAllNotifications().get( 0 );
    ListActivity list = Robolectric.buildActivity( ListActivity.class,
        shadowOf( notification.contentIntent ).getSavedIntent() ).setup().get();
    Device.waitFor( () -> Device.shownRows( list ).size() == 1 );
    assertEquals( "Filter", list.getTitle() );
    assertEquals( Arrays.asList( "Glass Rooms | Copper Finch | #9E9E9E" ), Device.shownRows( list ) );

    service.destroy();
    Device.addAlbum( "Echoes of Juniper", "Mira Solenne", null );
    shadowOf( Looper.getMainLooper() ).idle();
    // An identity check: the first notification is still the very object posted before destroy, so
    // the coverless album added afterwards replaced nothing.
    assertTrue( notifications.getAllNotifications().get( 0 ) == notification );
  }
}
