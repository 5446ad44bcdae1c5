package com.google.android.gms.common.a;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;

import android.net.Uri;
import android.os.BadParcelableException;
import android.os.Parcel;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith( RobolectricTestRunner.class )
public class BTest {
  private static final Uri URI = Uri.parse( "https://example.com/image.png" );

  // Writes a header placeholder and returns where the content after it starts.
  private static int open( Parcel p ) {
    p.writeInt( 0 );
    return p.dataPosition();
  }

  // Fills in the header before start: id in the low 16 bits, content size in the high 16 bits.
  private static void close( Parcel p, int id, int start ) {
    int end = p.dataPosition();
    p.setDataPosition( start - 4 );
    p.writeInt( ( ( end - start ) << 16 ) | id );
    p.setDataPosition( end );
  }

  private static void intField( Parcel p, int id, int value ) {
    p.writeInt( ( 4 << 16 ) | id );
    p.writeInt( value );
  }

  private static a_2 read( Parcel p ) {
    p.setDataPosition( 0 );
    return ( a_2 ) new b().createFromParcel( p );
  }

  @Test
  public void readsFieldsInAnyOrderAndSkipsUnknownIds() {
    Parcel p = Parcel.obtain();
    int object = open( p );
    intField( p, 4, 480 );
    int unknown = open( p );
    p.writeString( "ignored" );
    close( p, 9, unknown );
    intField( p, 1, 7 );
    int uri = open( p );
    URI.writeToParcel( p, 0 );
    close( p, 2, uri );
    intField( p, 3, 640 );
    close( p, 0, object );
    a_2 result = read( p );
    assertEquals( 7, result.version );
    assertEquals( URI, result.uri );
    assertEquals( 640, result.width );
    assertEquals( 480, result.height );
  }

  @Test
  public void absentFieldsStayZeroOrNull() {
    Parcel p = Parcel.obtain();
    int object = open( p );
    intField( p, 3, 640 );
    close( p, 0, object );
    a_2 result = read( p );
    assertEquals( 0, result.version );
    assertNull( result.uri );
    assertEquals( 640, result.width );
    assertEquals( 0, result.height );
  }

  @Test
  public void fieldRunningPastObjectEndIsRefused() {
    Parcel p = Parcel.obtain();
    p.writeInt( ( 8 << 16 ) ); // object of 8 bytes: one header and 4 bytes of value
    p.writeInt( ( 8 << 16 ) | 9 ); // but its field claims 8 bytes of value
    p.writeInt( 1 );
    p.writeInt( 2 );
    assertThrows( BadParcelableException.class, () -> read( p ) );
  }

  @Test
  public void newArrayGivesTypedArray() {
    Object[] array = new b().newArray( 3 );
    assertEquals( a_2[].class, array.getClass() );
    assertEquals( 3, array.length );
  }
}
