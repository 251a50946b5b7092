package text;

/**
 * Base of the string helpers' entry point Strings, as kotlin.text.StringsKt___StringsKt is the base
 * of kotlin.text.StringsKt; Strings takes nothing from it.
 */
class StringsBase {
}
