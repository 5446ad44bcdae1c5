package com.google.android.gms.common.a;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.internal.vv;

/**
 * Rebuilds an a_2 from a Parcel, taking fields by id in whatever order they were written.
 */
public final class b implements Parcelable.Creator {
  @Override
  public final Object createFromParcel( final Parcel parcel ) {
    int fieldOne = 0;
    int fieldFour = 0;
    int fieldThree = 0;
    Uri uri = null;
    int end = vv.a(parcel);

    while ( parcel.dataPosition() < end ) {
      int header = parcel.readInt();

      // The field id sits in the low 16 bits of the header.
      switch ( '\uffff' & header ) {
          case 1:
            fieldOne = vv.d( parcel, header );
            break;

          case 2:
            uri = ( Uri ) vv.a( parcel, header, Uri.CREATOR );
            break;

          case 3:
            fieldThree = vv.d( parcel, header );
            break;

          case 4:
            fieldFour = vv.d( parcel, header );
            break;

          // Ids other than 1 to 4 fall through here; any field never read keeps its 0 or null
          // start value.
          default:
            vv.b( parcel, header );
            break;
      }
    }

    vv.t( parcel, end );
    // Arguments follow field id order 1, 2, 3, 4, not the order the locals are declared in.
    return new a_2( fieldOne, uri, fieldThree, fieldFour );
  }

  @Override
  public final Object[] newArray( int size ) {
    return new a_2[size];
  }
}
