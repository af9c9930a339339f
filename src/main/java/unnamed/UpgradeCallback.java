/*
 * One-method callback through which an upgrade check delivers its result.
 */
package unnamed;

/**
 * Receives UpgradeCheckTask's result on the main thread: an UpgradeInfo, or null with no usable answer.
 */
public interface UpgradeCallback {
    void onUpgradeResult(Object result);
}
