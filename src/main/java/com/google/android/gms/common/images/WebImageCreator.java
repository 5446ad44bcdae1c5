/*
 * Reads a WebImage's fields from a safe-parcel record, one header at a time, until the record's
 * end offset. Each header's low 16 bits pick which local gets the value. Any field id the switch
 * doesn't know is skipped. The four locals then go to the WebImage constructor.
 */
package com.google.android.gms.common.images;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

/**
 * Rebuilds a WebImage from a Parcel, taking fields by id in whatever order they were written.
 */
public final class WebImageCreator implements Parcelable.Creator<WebImage> {
  @Override
  public final WebImage createFromParcel( final Parcel parcel ) {
    int version = 0;
    int height = 0;
    int width = 0;
    Uri uri = null;
    // The offset returned here is where this object's record stops. The loop reads headers only
    // while the parcel position is before it.
    int end = SafeParcelReader.validateObjectHeader(parcel);

    while ( parcel.dataPosition() < end ) {
      int header = parcel.readInt();

      // The field id sits in the low 16 bits of the header.
      switch ( 0xffff & header ) {
          case 1:
            version = SafeParcelReader.readInt( parcel, header );
            break;

          case 2:
            uri = SafeParcelReader.createParcelable( parcel, header, Uri.CREATOR );
            break;

          case 3:
            width = SafeParcelReader.readInt( parcel, header );
            break;

          case 4:
            height = SafeParcelReader.readInt( parcel, header );
            break;

          // Ids other than 1 to 4 fall through here; any field never read keeps its 0 or null
          // start value.
          default:
            SafeParcelReader.skipUnknownField( parcel, header );
            break;
      }
    }

    // Runs only once the loop has reached or passed end, so it checks where the parcel finished
    // reading.
    SafeParcelReader.ensureAtEnd( parcel, end );
    // Arguments follow field id order 1, 2, 3, 4, not the order the locals are declared in.
    return new WebImage( version, uri, width, height );
  }

  @Override
  public final WebImage[] newArray( int size ) {
    // Elements start as null; the framework fills them afterwards.
    return new WebImage[size];
  }
}
