/*
 * Drives the settings screen through the list: the menu finishes the list and opens PrefActivity,
 * and Back finishes the settings and starts a fresh ListActivity, so each setting is read by a
 * newly built list. The tests use this round trip to check the MEDIA_SCAN checkbox, the LANGUAGE
 * preference's effect on the header text, the starting and stopping of BackgroundService, and the
 * About dialog.
 */
package luk.mal.covergrabber.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.preference.CheckBoxPreference;
import android.preference.PreferenceManager;
import android.widget.TextView;

import java.util.Locale;

import luk.mal.covergrabber.Device;
import luk.mal.covergrabber.R;
import luk.mal.covergrabber.main_list.ListActivity;
import luk.mal.covergrabber.service.BackgroundService;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith( RobolectricTestRunner.class )
public class PrefActivityTest {
  /**
   * Captured when the test object is built, before the test body runs, so restoreLocale puts back
   * the JVM default if anything in the test changed it.
   */
  private final Locale systemLocale = Locale.getDefault();

  @After
  public void restoreLocale() {
    Locale.setDefault( systemLocale );
  }

  /** Opens the settings from the list's menu; the list finishes. */
  static PrefActivity openSettings( ListActivity list ) {
    shadowOf( list ).clickMenuItem( R.id.action_settings );
    assertTrue( list.isFinishing() );
    // The intent the list started is replayed into a real PrefActivity, which setup takes through
    // create, start and resume.
    return Robolectric.buildActivity( PrefActivity.class, shadowOf( list ).getNextStartedActivity() ).setup().get();
  }

  /** Leaves the settings with Back and starts the list that it opens. */
  static ListActivity back( PrefActivity settings ) {
    settings.onBackPressed();
    assertTrue( settings.isFinishing() );
    Intent intent = shadowOf( settings ).getNextStartedActivity();
    // Fails unless Back started ListActivity, so the helper never builds a list from some other
    // intent.
    assertEquals( ListActivity.class.getName(), intent.getComponent().getClassName() );
    return Robolectric.buildActivity( ListActivity.class, intent ).setup().get();
  }

  static String headerText( Activity list ) {
    // The header is the TextView found inside the list view; the cast fails if that id holds
    // another kind of view.
    return ( ( TextView ) list.findViewById( R.id.listView ).findViewById( R.id.textView ) ).getText().toString();
  }

  @Test
  public void settingsOpenFromTheMenuAndBackReturnsToTheList() throws Exception {
    Device.start( true );
    PrefActivity settings = openSettings( Robolectric.buildActivity( ListActivity.class ).setup().get() );
    assertTrue( settings.findPreference( "MEDIA_SCAN" ) instanceof CheckBoxPreference );
    back( settings );
  }

  @Test
  public void germanChangesTheListsTextAndZeroKeepsTheSystemLanguage() throws Exception {
    Device.start( true );
    PrefActivity settings = openSettings( Robolectric.buildActivity( ListActivity.class ).setup().get() );
    // commit writes synchronously, so the list that back builds already reads the new value.
    PreferenceManager.getDefaultSharedPreferences( settings ).edit().putString( "LANGUAGE", "2" ).commit();
    assertEquals( "Kein Album gefunden", headerText( back( settings ) ) );

    // "0" forces no language: on a German system the list stays German.
    RuntimeEnvironment.setQualifiers( "de" );
    PreferenceManager.getDefaultSharedPreferences( settings ).edit().putString( "LANGUAGE", "0" ).commit();
    assertEquals( "Kein Album gefunden", headerText( Robolectric.buildActivity( ListActivity.class ).setup().get() ) );
    // With LANGUAGE still "0", switching the qualifiers back to en gives English, which shows that
    // "0" follows the system locale.
    RuntimeEnvironment.setQualifiers( "en" );
    assertEquals( "No album found", headerText( Robolectric.buildActivity( ListActivity.class ).setup().get() ) );
  }

  @Test
  public void mediaScanStartsAndStopsTheService() throws Exception {
    Device.start( true );
    ListActivity list = Robolectric.buildActivity( ListActivity.class ).setup().get();
    // With MEDIA_SCAN untouched, merely building the list already starts the service.
    assertEquals( BackgroundService.class.getName(), shadowOf( list ).getNextStartedService().getComponent().getClassName() );

    PrefActivity settings = openSettings( list );
    ( ( CheckBoxPreference ) settings.findPreference( "MEDIA_SCAN" ) ).setChecked( false );
    // Unchecking takes effect only once the new list is built, which is why the stop is read from
    // that list's shadow.
    list = back( settings );
    assertEquals( BackgroundService.class.getName(), shadowOf( list ).getNextStoppedService().getComponent().getClassName() );

    settings = openSettings( list );
    ( ( CheckBoxPreference ) settings.findPreference( "MEDIA_SCAN" ) ).setChecked( true );
    list = back( settings );
    assertEquals( BackgroundService.class.getName(), shadowOf( list ).getNextStartedService().getComponent().getClassName() );
  }

  @Test
  public void aboutShowsTheDialog() throws Exception {
    Device.start( true );
    ListActivity list = Robolectric.buildActivity( ListActivity.class ).setup().get();
    shadowOf( list ).clickMenuItem( R.id.about );
    // getLatestDialog returns the dialog most recently shown, so the checks pass only if the About
    // click opened one.
    Dialog dialog = ShadowDialog.getLatestDialog();
    assertTrue( dialog instanceof AboutDialog );
    assertTrue( dialog.isShowing() );
  }
}
