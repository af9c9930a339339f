/*
 * Sends analytics events through the WKCommon data agent, adding the fixed version "2.1.0" and the
 * current network type. Nothing is sent when no agent is available.
 */
package unnamed;

import com.elbebex.push.common.utils.PlatformUtil;
import com.wifi.openapi.common.WKCommon;
import com.wifi.openapi.common.data.DataAgent;

import java.util.HashMap;

public final class EventTracker {
    public static void trackEvent(String eventId) {
        DataAgent agent;
        agent = WKCommon.getInstance().getDataAgent();

        if (agent != null) {
            HashMap<String, String> params = new HashMap<>();
            params.put("ver", "2.1.0");
            params.put("netType", PlatformUtil.getNetworkType(UpgradeManager.getContext()));
            agent.onEvent(eventId, params);
        }
    }

    /**
     * Writes id, ver and netType into the caller's map, replacing any values under those keys, and
     * sends the map as event "upgrade_base".
     */
    public static void trackUpgradeEvent(HashMap track, String eventName) {
        DataAgent agent = WKCommon.getInstance().getDataAgent();
        if (agent != null) {
            track.put("id", eventName);
            track.put("ver", "2.1.0");
            track.put("netType", PlatformUtil.getNetworkType(UpgradeManager.getContext()));
            agent.onEvent("upgrade_base", track);
        }
    }
}
