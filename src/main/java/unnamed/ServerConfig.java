/*
 * Plain holder for the values passed to UpgradeManager.init and returned by getVersionInfo.
 */
package unnamed;

public final class ServerConfig {
    public String userId;
    public String host;
    public String channel;
    public String appKey;
    public String appId;
}
