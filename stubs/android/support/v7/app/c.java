package android.support.v7.app;

import android.app.Activity;

/**
 * Stand-in for the support library's compat activity, the activities' base: hands on to the
 * framework's Activity.
 */
public class c extends Activity {
  /** Requests a window feature; call before setContentView. */
  public boolean c( int featureId ) {
    return requestWindowFeature( featureId );
  }

  /** Shows or hides the indeterminate progress in the action bar. */
  public void b( boolean visible ) {
    setProgressBarIndeterminateVisibility( visible );
  }
}
