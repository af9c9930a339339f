/*
 * initUpgrade returns the UpgradeResult built from the UpgradeInfo stored under check point
 * "init".
 */
package unnamed;

public final class UpgradeInit {
    public static UpgradeResult initUpgrade() {
        return UpgradeManager.getUpgradeResult("init");
    }
    private static boolean initialized;
}
