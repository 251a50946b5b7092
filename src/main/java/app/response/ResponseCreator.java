package app.response;

import android.os.Parcel;
import android.os.Parcelable;

import i2.a0_2;

/**
 * Must stay in step with ResponseData.writeToParcel: id 1 is code, 2 is details and 3 is payload;
 * any other id goes to the default branch.
 */
public final class ResponseCreator implements Parcelable.Creator {
  @Override
  public final Object createFromParcel(Parcel parcel) {
    int validate = j2.b_2.y(parcel);
    f2.b_2 details = null;
    int code = 0;
    a0_2 payload = null;
    // Reads fields by id until the parcel position reaches the value read before the loop.
    while (parcel.dataPosition() < validate) {
      int readInt = j2.b_2.r(parcel);
      switch (j2.b_2.l(readInt)) {
        case 1:
          code = j2.b_2.t(parcel, readInt);
          break;
        case 2:
          details = j2.b_2.e(parcel, readInt, f2.b_2.CREATOR);
          break;
        case 3:
          payload = j2.b_2.e(parcel, readInt, a0_2.CREATOR);
          break;
        default:
          j2.b_2.x(parcel, readInt);
          break;
      }
    }
    j2.b_2.k(parcel, validate);
    return new ResponseData(code, details, payload);
  }

  @Override
  public final Object[] newArray(int n) {
    return new ResponseData[n];
  }
}
