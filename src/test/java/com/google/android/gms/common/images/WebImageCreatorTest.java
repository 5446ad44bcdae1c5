/*
 * Checks how WebImageCreator reads a WebImage from SafeParcelWriter output. It must accept fields
 * in any order, skip ids it does not know, and leave absent fields at zero or null. It must also
 * reject a field whose stated length runs past the object's end. read rewinds each parcel first,
 * so the creator starts at the object header.
 */
package com.google.android.gms.common.images;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;

import android.net.Uri;
import android.os.Parcel;
import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith( RobolectricTestRunner.class )
public class WebImageCreatorTest {
  private static final Uri URI = Uri.parse( "https://example.com/image.png" );

  private static WebImage read( Parcel p ) {
    // Writing leaves the position at the end of the data, so it goes back to 0 before the object
    // header is read.
    p.setDataPosition( 0 );
    return new WebImageCreator().createFromParcel( p );
  }

  @Test
  public void readsFieldsInAnyOrderAndSkipsUnknownIds() {
    Parcel p = Parcel.obtain();
    int object = SafeParcelWriter.beginObjectHeader( p );
    // Fields go in out of order, with id 4 first and unknown id 9 in the middle; the assertions
    // tie id 2 to the URL, 3 to the width and 4 to the height.
    SafeParcelWriter.writeInt( p, 4, 480 );
    SafeParcelWriter.writeString( p, 9, "ignored", false );
    SafeParcelWriter.writeInt( p, 1, 7 );
    SafeParcelWriter.writeParcelable( p, 2, URI, 0, false );
    SafeParcelWriter.writeInt( p, 3, 640 );
    SafeParcelWriter.finishObjectHeader( p, object );
    WebImage result = read( p );
    assertEquals( URI, result.getUrl() );
    assertEquals( 640, result.getWidth() );
    assertEquals( 480, result.getHeight() );
  }

  @Test
  public void absentFieldsStayZeroOrNull() {
    Parcel p = Parcel.obtain();
    int object = SafeParcelWriter.beginObjectHeader( p );
    // Only the width is written, so the URL must come back null and the height 0.
    SafeParcelWriter.writeInt( p, 3, 640 );
    SafeParcelWriter.finishObjectHeader( p, object );
    WebImage result = read( p );
    assertNull( result.getUrl() );
    assertEquals( 640, result.getWidth() );
    assertEquals( 0, result.getHeight() );
  }

  @Test
  public void fieldRunningPastObjectEndIsRefused() {
    Parcel p = Parcel.obtain();
    p.writeInt( ( 8 << 16 ) | 0x4f45 ); // object of 8 bytes: one header and 4 bytes of value
    p.writeInt( ( 8 << 16 ) | 9 ); // but its field claims 8 bytes of value
    // Two value ints follow the field header: the object's 8 bytes end after the first one, so the
    // field's claimed 8 bytes go past that end.
    p.writeInt( 1 );
    p.writeInt( 2 );
    // The reader must refuse with ParseException instead of reading past the object.
    assertThrows( SafeParcelReader.ParseException.class, () -> read( p ) );
  }
}
