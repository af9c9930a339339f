/*
 * Handles the type 1 message that carries the server's upgrade answer. When resultCode is "0" and
 * the server versionCode exceeds the installed one, it stores the info and starts a
 * DispatchStrategy chain. Every outcome, whether null, rejected or accepted, reports an event,
 * unregisters the check handler and clears busy, so checkUpgrade can run again.
 */
package unnamed;

import android.os.Message;

import com.elbebex.push.common.utils.AppUtil;
import com.wifi.openapi.common.log.WkLog;

final class UpgradeInfoHandler extends TypedHandler {
    final UpgradeManager manager;

    UpgradeInfoHandler(UpgradeManager manager, int[] types) {
        super(types);
        this.manager = manager;
    }

    @Override
    public final void handleMessage(Message msg) {
        String trackCode;
        if (msg.obj != null) {
            UpgradeInfo upgradeInfo = (UpgradeInfo) msg.obj;
            WkLog.d("mInstance.checkPoint " + upgradeInfo.checkPoint);
            int localCode = AppUtil.getAppVersionCode(UpgradeManager.getContext());
            if (("0".equals(upgradeInfo.resultCode))
                    && (localCode < upgradeInfo.versionCode)) {
                // This is stored before the chain starts, because strategies read it back by
                // checkPoint in execute.
                UpgradeManager.instance.upgradeInfos.put(upgradeInfo.checkPoint, upgradeInfo);
                WkLog.d("strategyOrder =" + upgradeInfo.strategyOrder + " alertStyle=" + upgradeInfo.alertStyle + " downloadStyle=" + upgradeInfo.downloadStyle);
                // bits 0-2: strategy order, bits 3-5: alert style, bits 6-8: download style
                int orderCode = upgradeInfo.strategyOrder | upgradeInfo.alertStyle << 3 | upgradeInfo.downloadStyle << 6;
                String checkPoint = upgradeInfo.checkPoint;
                DispatchStrategy strategy = new DispatchStrategy(orderCode, checkPoint);
                strategy.execute();
                trackCode = "upgrade_1012";
            } else {
                trackCode = "upgrade_1013";
            }
        } else {
            trackCode = "upgrade_1014";
        }

        EventTracker.trackEvent(trackCode);
        UpgradeManager.unregisterHandler(manager.checkHandler);
        manager.busy = false;
    }
}
