// Stand-in for the library's parcel field reader, written from its caller b.java.
package com.google.android.gms.internal;

import android.os.BadParcelableException;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * Layout: an object header int, then its fields. Every header int (object or field) keeps an id
 * in its low 16 bits and, in its high 16 bits, a size in bytes of what follows the header: for the
 * object, all of its fields (headers included; the object id is not checked); for a field, its
 * value.
 */
public final class vv {
  private vv() {
  }

  public static int a( Parcel parcel ) {
    int header = parcel.readInt();
    int end = parcel.dataPosition() + ( header >>> 16 );
    if ( end > parcel.dataSize() ) {
      throw new BadParcelableException( "Object ends at " + end + ", past the parcel's data" );
    }
    return end;
  }

  public static int d( Parcel parcel, int header ) {
    if ( ( header >>> 16 ) != 4 ) {
      throw new BadParcelableException( "Int field has size " + ( header >>> 16 ) );
    }
    return parcel.readInt();
  }

  public static <T extends Parcelable> T a( Parcel parcel, int header, Parcelable.Creator<T> creator ) {
    int fieldEnd = parcel.dataPosition() + ( header >>> 16 );
    T value = creator.createFromParcel( parcel );
    parcel.setDataPosition( fieldEnd );
    return value;
  }

  public static void b( Parcel parcel, int header ) {
    parcel.setDataPosition( parcel.dataPosition() + ( header >>> 16 ) );
  }

  public static void t( Parcel parcel, int end ) {
    if ( parcel.dataPosition() != end ) {
      throw new BadParcelableException( "Fields end at " + parcel.dataPosition() + ", not " + end );
    }
  }
}
