/*
 * Holds a single int resource identifier, assigned once in a static initializer.
 */
package app.res;

public final class ResourceIds {

  public static final int gf_global_block_list_default;

  static {
    gf_global_block_list_default = 0x7f07005f; } }
