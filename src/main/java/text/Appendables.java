/*
 * Appends one element to an Appendable, either through the caller's transform or by a built-in
 * conversion to text.
 */
package text;

import java.io.IOException;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

class Appendables {
    public static <T> void appendElement(Appendable appendTo, T element, Function1<? super T, ? extends CharSequence> transform) throws IOException {
        // Fails before anything is appended when appendTo is null; element and transform may both
        // be null.
        Intrinsics.checkNotNullParameter(appendTo, "<this>");
        if (transform != null) {

            // With a transform, its result is appended and the element is never converted here.
            appendTo.append(transform.invoke(element));

        } else {

            // Non-null values that are not already character sequences need converting first
            boolean needsConversion = element == null ? false : !(element instanceof CharSequence);
            CharSequence text;
            if (needsConversion) {

                // A Character is appended as a single char instead of going through
                // String.valueOf.
                if (element instanceof Character) {
                    appendTo.append((char) ((Character) element));
                    return;
                }

                // Any other object goes through String.valueOf, so an Integer 42 appends the two
                // characters 42 and a List of 1 and 2 appends [1, 2].
                text = String.valueOf(element);

            } else {
                // Null elements also land here, and Appendable.append appends the four characters
                // "null" for them.
                text = (CharSequence) element;
            }

            appendTo.append(text);
        }
    }
}
