/*
 * Immutable parcelable holding an int code, a ConnectionResult and a payload. They are written as
 * safe-parcel fields 1, 2 and 3, and ResponseCreator reads them back under the same ids. CREATOR
 * is that creator, so unparcelling ends in the package-private three-argument constructor.
 */
package app.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;
import com.google.android.gms.common.internal.zav;

public final class ResponseData extends AbstractSafeParcelable {
  public static final Parcelable.Creator<ResponseData> CREATOR = new ResponseCreator();
  private final int code;
  private final ConnectionResult details;
  private final zav payload;

  public ResponseData(int code) {
    this(new ConnectionResult(8, null), null);
  }

  ResponseData(int code, ConnectionResult details, zav payload) {
    this.code = code;
    this.details = details;
    this.payload = payload;
  }

  private ResponseData(ConnectionResult details, zav payload) {
    this(1, details, null);
  }

  public final ConnectionResult getDetails() {
    return this.details;
  }

  public final zav getPayload() {
    return this.payload;
  }

  @Override
  public final void writeToParcel(Parcel parcel, int flags) {
    // beginObjectHeader returns the header position. finishObjectHeader then fills in the length,
    // which the reader's validateObjectHeader turns into its loop bound.
    int start = SafeParcelWriter.beginObjectHeader(parcel);
    SafeParcelWriter.writeInt(parcel, 1, this.code);
    // With the false flag, a null details or payload is left out of the parcel, so the reader
    // keeps its null default.
    SafeParcelWriter.writeParcelable(parcel, 2, this.details, flags, false);
    SafeParcelWriter.writeParcelable(parcel, 3, this.payload, flags, false);
    SafeParcelWriter.finishObjectHeader(parcel, start);
  }
}
