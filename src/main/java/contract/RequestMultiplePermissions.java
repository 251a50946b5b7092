/*
 * Contract that asks for several runtime permissions at once and reports each one as granted or
 * not. getSynchronousResult first checks whether all of them are already granted and, if so,
 * answers without launching. Otherwise createIntent builds the request intent with the names as an
 * extra. parseResult then reads the names and grant codes back from the result intent and pairs
 * them into a map.
 */
package contract;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

import kotlin.Pair;
import kotlin.TuplesKt;

import kotlin.collections.ArraysKt;
import kotlin.collections.CollectionsKt;
import kotlin.collections.MapsKt;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import kotlin.ranges.RangesKt;

public final class RequestMultiplePermissions extends ActivityResultContract<String[], Map<String, Boolean>> {
    public static final Companion Companion = new Companion(null);

    @Override
    public Intent createIntent(Context context, String[] input) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(input, "input");
        // Intent building lives in Companion, so it can be reached without an instance.
        return Companion.createIntent(input);
    }

    @Override
    public Map<String, Boolean> parseResult(int resultCode, Intent intent) {
        // Any code other than RESULT_OK, such as a cancel, yields an empty map.
        if (resultCode != Activity.RESULT_OK) {
            return MapsKt.emptyMap();
        }
        if (intent == null) {
            return MapsKt.emptyMap();
        }
        String[] permissions = intent.getStringArrayExtra("androidx.activity.result.contract.extra.PERMISSIONS");
        int[] grantResults = intent.getIntArrayExtra("androidx.activity.result.contract.extra.PERMISSION_GRANT_RESULTS");
        // If either extra is missing, the result is an empty map, the same as for a cancelled
        // result.
        if (grantResults != null && permissions != null) {
            Collection<Boolean> grantStates = new ArrayList<>(grantResults.length);
            for (int grantResult : grantResults) {
                // Any value other than PERMISSION_GRANTED counts as denied.
                grantStates.add(grantResult == PackageManager.PERMISSION_GRANTED);
            }
            // Null names are dropped, then zip pairs names with states by position and stops at
            // the shorter list. For example, [CAMERA, RECORD_AUDIO] with [PERMISSION_GRANTED,
            // PERMISSION_DENIED] gives {CAMERA=true, RECORD_AUDIO=false}. A repeated name keeps
            // its last state.
            return MapsKt.toMap(CollectionsKt.zip(ArraysKt.filterNotNull(permissions), grantStates));
        }
        return MapsKt.emptyMap();
    }

    @Override
    public ActivityResultContract.SynchronousResult<Map<String, Boolean>> getSynchronousResult(Context context, String[] input) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(input, "input");
        // An empty request is answered at once with an empty map, so no permission screen is
        // shown.
        if (input.length == 0) {
            return new ActivityResultContract.SynchronousResult<>(MapsKt.emptyMap());
        }
        boolean allGranted = true;
        for (String permission : input) {
            // A single missing permission returns null, so the request gets launched.
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                allGranted = false;
                break;
            }
        }
        if (!allGranted) {
            return null;
        }
        // Sizes the map for the input count, but never below 16.
        int capacity = RangesKt.coerceAtLeast(MapsKt.mapCapacity(input.length), 16);
        Map<String, Boolean> grantedMap = new LinkedHashMap<>(capacity);
        for (int index = 0; index < input.length; index++) {
            // Every name maps to true, since the loop above confirmed each one; a repeated name
            // gives one entry.
            Pair<String, Boolean> pair = TuplesKt.to(input[index], Boolean.TRUE);
            grantedMap.put(pair.getFirst(), pair.getSecond());
        }
        return new ActivityResultContract.SynchronousResult<>(grantedMap);
    }

    public static final class Companion {
        public final Intent createIntent(String[] input) {
            Intrinsics.checkNotNullParameter(input, "input");
            Intent intent = (new Intent("androidx.activity.result.contract.action.REQUEST_PERMISSIONS")).putExtra("androidx.activity.result.contract.extra.PERMISSIONS", input);
            // Throws if the Intent built above is null.
            Intrinsics.checkNotNullExpressionValue(intent, "Intent(ACTION_REQUEST_PE\u2026EXTRA_PERMISSIONS, input)");
            return intent;
        }

        private Companion() {
        }

        /**
         * Public constructor used only to create the static Companion field; the marker is
         * ignored.
         */
        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }
}
