/*
 * Global developer-mode switch, off by default and set directly by code.
 */
package rs.lib.util;

public class DevFlags {
    public static boolean enabled = false;
}
