package ab;

/**
 * Base of the string helpers' entry point c_2, as kotlin.text.StringsKt___StringsKt is the base of
 * kotlin.text.StringsKt; c_2 takes nothing from it.
 */
class o_2 {
}
