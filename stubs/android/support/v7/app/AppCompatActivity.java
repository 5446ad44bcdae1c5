/*
 * Extends the framework Activity, whereas the real AppCompatActivity extends FragmentActivity.
 */
package android.support.v7.app;

import android.app.Activity;

/**
 * Stand-in for the support library's AppCompatActivity, the activities' base: hands on to the
 * framework's Activity. The appcompat-v7 versions served here (27, 28) need their own theme and
 * resources, and no longer show the indeterminate progress that the activities use.
 */
public class AppCompatActivity extends Activity {
  /** Requests a window feature; call before setContentView. */
  public boolean supportRequestWindowFeature( int featureId ) {
    return requestWindowFeature( featureId );
  }

  /** Shows or hides the indeterminate progress in the action bar. */
  public void setSupportProgressBarIndeterminateVisibility( boolean visible ) {
    setProgressBarIndeterminateVisibility( visible );
  }
}
