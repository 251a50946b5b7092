package app.response;

import android.os.Parcel;
import android.os.Parcelable;

import i2.a0_2;

public final class ResponseData extends j2.a_2 {
  /**
   * Deserialisation goes through ResponseCreator, so new field ids must be added in both classes.
   */
  public static final Parcelable.Creator<ResponseData> CREATOR = new ResponseCreator();
  private final int code;
  private final f2.b_2 details;
  private final a0_2 payload;

  public ResponseData(int code) {
    this(new f2.b_2(8, null), null);
  }

  ResponseData(int code, f2.b_2 details, a0_2 payload) {
    this.code = code;
    this.details = details;
    this.payload = payload;
  }

  private ResponseData(f2.b_2 details, a0_2 payload) {
    this(1, details, null);
  }

  public final f2.b_2 getDetails() {
    return this.details;
  }

  public final a0_2 getPayload() {
    return this.payload;
  }

  @Override
  public final void writeToParcel(Parcel parcel, int flags) {
    // Ids 1 to 3 written here are the ids ResponseCreator switches on, so changing one means
    // changing the other.
    int start = j2.c_2.a(parcel);
    j2.c_2.l(parcel, 1, this.code);
    j2.c_2.p(parcel, 2, this.details, flags, false);
    j2.c_2.p(parcel, 3, this.payload, flags, false);
    j2.c_2.b(parcel, start);
  }
}
