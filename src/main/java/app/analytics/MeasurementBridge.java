/*
 * Holds one measurement object given at construction and passes each collection-enabled flag
 * straight to it.
 */
package app.analytics;

import com.google.android.gms.internal.measurement.s2_2;

public class MeasurementBridge {

  private final s2_2 measurement;

  public MeasurementBridge(s2_2 measurement) {
    this.measurement = measurement;
  }

  public final void setCollectionEnabled(boolean enabled) {
    measurement.d(enabled);
  }
}
