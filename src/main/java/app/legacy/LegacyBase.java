/*
 * Deprecated empty subclass; it only inherits what its superclass has.
 */
package app.legacy;

import f5.c_2;

@Deprecated
public class LegacyBase extends c_2 {
}
