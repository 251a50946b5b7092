/*
 * Rebuilds a ResponseData from a safe-parcel stream. It reads the object header to find where the
 * object ends, then loops over tagged fields: field 1 is the int code, field 2 a ConnectionResult
 * and field 3 the payload. It hands them to ResponseData's package-private constructor, using the
 * same field ids that ResponseData.writeToParcel writes.
 */
package app.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;
import com.google.android.gms.common.internal.zav;

public final class ResponseCreator implements Parcelable.Creator {
  @Override
  public final Object createFromParcel(Parcel parcel) {
    int validate = SafeParcelReader.validateObjectHeader(parcel);
    // A field missing from the parcel keeps its default here: code 0 and null details or payload.
    ConnectionResult details = null;
    int code = 0;
    zav payload = null;
    while (parcel.dataPosition() < validate) {
      int readInt = SafeParcelReader.readHeader(parcel);
      switch (SafeParcelReader.getFieldId(readInt)) {
        case 1:
          code = SafeParcelReader.readInt(parcel, readInt);
          break;
        case 2:
          details = SafeParcelReader.createParcelable(parcel, readInt, ConnectionResult.CREATOR);
          break;
        case 3:
          payload = SafeParcelReader.createParcelable(parcel, readInt, zav.CREATOR);
          break;
        default:
          // Unknown field ids are skipped rather than rejected, so a parcel carrying extra fields
          // still reads.
          SafeParcelReader.skipUnknownField(parcel, readInt);
          break;
      }
    }
    // Throws if the loop stopped anywhere other than the end recorded in the header.
    SafeParcelReader.ensureAtEnd(parcel, validate);
    return new ResponseData(code, details, payload);
  }

  @Override
  public final Object[] newArray(int n) {
    return new ResponseData[n];
  }
}
