/*
 * Saved view state that carries, beside its superclass's state, a map from string keys to Bundles.
 * writeToParcel writes the super state, then the entry count, a key array and a typed Bundle
 * array, all in map order. The private parcel constructor reads them back in that same order and
 * rebuilds the map by pairing keys and bundles at equal indices.
 */
package app.saved;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import androidx.collection.SimpleArrayMap;
import androidx.customview.view.AbsSavedState;

public class ExtendableSavedState extends AbsSavedState {

  /**
   * The ClassLoaderCreator overload passes its loader on to AbsSavedState for restoring the nested
   * super state; the plain overload passes null.
   */
  public static final Parcelable.Creator<ExtendableSavedState> CREATOR = new Parcelable.ClassLoaderCreator<ExtendableSavedState>() {
       @Override
       public ExtendableSavedState createFromParcel(Parcel source) {
         return new ExtendableSavedState(source, null);
       }

       @Override
       public ExtendableSavedState createFromParcel(Parcel source, ClassLoader loader) {
         return new ExtendableSavedState(source, loader);
       }

       @Override
       public ExtendableSavedState[] newArray(int size) {
         return new ExtendableSavedState[size];
       }
     };
  public final SimpleArrayMap<String, Bundle> states;

  private ExtendableSavedState(Parcel source, ClassLoader loader) {
    // The super state must be read first because writeToParcel writes it first.
    super(source, loader);
    // The count comes before the arrays because readStringArray and readTypedArray fill arrays
    // that must already have the written length.
    int size = source.readInt();
    String[] keys = new String[size];
    source.readStringArray(keys);
    Bundle[] states = new Bundle[size];
    source.readTypedArray(states, Bundle.CREATOR);
    this.states = new SimpleArrayMap<>(size);
    for (int in = 0; in < size; in++) {
      this.states.put(keys[in], states[in]);
    }
  }

  public ExtendableSavedState(Parcelable superState) {
    super(superState);
    this.states = new SimpleArrayMap<>();
  }

  @Override
  public String toString() {
    return "ExtendableSavedState{" +
        Integer.toHexString(System.identityHashCode(this)) +
        " states=" +
        this.states +
        "}";
  }

  @Override
  public void writeToParcel(Parcel out, int flags) {
    super.writeToParcel(out, flags);
    // Keys and values are copied into parallel arrays by index, so keys[i] and states[i] always
    // belong to the same entry.
    int size = this.states.size();
    out.writeInt(size);
    String[] keys = new String[size];
    Bundle[] states = new Bundle[size];
    for (int in = 0; in < size; in++) {
      keys[in] = this.states.keyAt(in);
      states[in] = this.states.valueAt(in);
    }
    out.writeStringArray(keys);
    out.writeTypedArray(states, 0);
  }
}
