package android.support.v4.app;

import android.app.Activity;

/**
 * Stand-in for the support library's activity helper: hands the permission request on to the
 * framework, which answers through the activity's onRequestPermissionsResult.
 */
public class a_2 {
  public static void a( Activity activity, String[] permissions, int requestCode ) {
    activity.requestPermissions( permissions, requestCode );
  }
}
