/*
 * Read-only access to a static flag that starts as false, the default for a boolean.
 */
package unnamed;

public final class UpgradeFlags {
    public static boolean getFlag() {
        return flag;
    }

    private static boolean flag;
}
