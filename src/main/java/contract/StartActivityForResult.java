/*
 * Contract that launches a caller-supplied Intent unchanged and returns the raw result code with
 * the returned Intent, leaving all parsing to the caller.
 */
package contract;

import android.content.Context;
import android.content.Intent;

import androidx.activity.result.ActivityResult;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class StartActivityForResult extends ActivityResultContract<Intent, ActivityResult> {
   public static final Companion Companion = new Companion(null);

   @Override
   public Intent createIntent(Context context, Intent input) {
      Intrinsics.checkNotNullParameter(context, "context");
      Intrinsics.checkNotNullParameter(input, "input");
      return input;
   }

   @Override
   public ActivityResult parseResult(int resultCode, Intent intent) {
      // Nothing checks the code or the intent, so a cancelled launch still yields an
      // ActivityResult, with an intent that may be null.
      return new ActivityResult(resultCode, intent);
   }

   public static final class Companion {
      private Companion() {
      }

      public Companion(DefaultConstructorMarker marker) {
         this();
      }

   }
}
