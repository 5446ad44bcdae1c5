/*
 * A single test used as a runner. It starts the device with permission and adds one album for each
 * TSV line, which holds album, artist and an optional cover file name, counting the covers. It
 * then launches the manifest's launcher activity and waits until exactly that many rows show a
 * colour other than the placeholder. Last, it prints the rows and saves a PNG of the window.
 * Native graphics mode makes the pixels real, for both the colour check and the screenshot.
 */
package luk.mal.covergrabber;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

/**
 * Starts the app as the host does (MyApp, then the manifest's launcher activity) with storage
 * permission, the stand-in media store filled from stubs/media/albums.tsv and the stand-in last.fm
 * server running; prints the rows that the list shows and writes target/screenshot.png.
 * Run: mvn test -Dtest=Start
 */
@RunWith( RobolectricTestRunner.class )
@GraphicsMode( GraphicsMode.Mode.NATIVE )
public class Start {
  @Test
  public void start() throws Exception {
    Device.start( true );
    int covers = 0;
    for ( String line : Files.readAllLines( Paths.get( "stubs/media/albums.tsv" ), StandardCharsets.UTF_8 ) ) {
      String[] fields = line.split( "\t" );
      // The third column is optional; a line with only two fields adds an album without art.
      boolean hasCover = fields.length > 2;
      Device.addAlbum( fields[0], fields[1], hasCover ? new File( "stubs/media/covers", fields[2] ).getAbsolutePath() : null );
      covers += hasCover ? 1 : 0;
    }

    // Asking the package manager for the launch intent makes the run follow whatever activity the
    // manifest marks as launcher.
    Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
        .getLaunchIntentForPackage( RuntimeEnvironment.getApplication().getPackageName() );
    Class<? extends Activity> launcher = Class.forName( launch.getComponent().getClassName() ).asSubclass( Activity.class );
    Activity activity = Robolectric.buildActivity( launcher, launch ).setup().get();
    // The lambda below needs an effectively final value, and covers changes inside the loop.
    final int expectedCovers = covers;
    // Counts rows whose colour is not the placeholder, e.g. 3 cover files among 5 albums must give
    // 3 such rows; if a cover never loads, waitFor times out.
    Device.waitFor( () -> Device.shownRows( activity ).stream().filter( row -> !row.endsWith( "#9E9E9E" ) ).count() == expectedCovers );
    // let the covers' fade-in finish before the screenshot
    ShadowLooper.idleMainLooper( 1, java.util.concurrent.TimeUnit.SECONDS );

    System.out.println( "Rows (title | artist | cover colour, #9E9E9E the grey placeholder):" );
    Device.shownRows( activity ).forEach( System.out::println );

    View decor = activity.getWindow().getDecorView();
    // Uses the window's size after layout; ARGB_8888 keeps full colour and alpha.
    Bitmap screenshot = Bitmap.createBitmap( decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888 );
    decor.draw( new Canvas( screenshot ) );
    // The target directory must already exist, because FileOutputStream does not create it.
    try ( FileOutputStream out = new FileOutputStream( "target/screenshot.png" ) ) {
      screenshot.compress( Bitmap.CompressFormat.PNG, 100, out );
    }
    System.out.println( "Screenshot: target/screenshot.png" );
  }
}
