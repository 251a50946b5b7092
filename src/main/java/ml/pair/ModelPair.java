/*
 * Holds a primary j8_2 and a secondary k8_2 value, both fixed in final fields at construction.
 */
package ml.pair;

import com.google.android.gms.internal.firebase_ml.j8_2;
import com.google.android.gms.internal.firebase_ml.k8_2;

public class ModelPair {
    private final j8_2 primary;
    private final k8_2 secondary;

    public ModelPair(j8_2 primary, k8_2 secondary) {
        this.primary = primary;
        this.secondary = secondary;
    }
}
