/*
 * Handles replies to an alert shown by AlertStrategy: arg1 0 moves the strategy chain on, and arg1
 * 1 drops the rest of the chain.
 */
package unnamed;

import android.os.Message;

import com.wifi.openapi.common.log.WkLog;

final class AlertHandler extends TypedHandler {
    final AlertStrategy strategy;

    AlertHandler(AlertStrategy strategy, int[] types) {
        super(types);
        this.strategy = strategy;
    }

    @Override
    public final void handleMessage(Message msg) {
        WkLog.d("msg.arg1 =" + msg.arg1);
        super.handleMessage(msg);
        if (msg.arg1 == 0) {
            strategy.executeNext();
        } else if (msg.arg1 == 1) {
            strategy.next = null;
        }

        // Shift binds tighter than &, so this reads bits 3 to 5; for example, 80 >> 3 = 10 and 10
        // & 7 = 2. Only style 2 stays registered for later replies.
        int alertStyle = strategy.strategyType >> 3 & 7;
        if (alertStyle != 2) {
            UpgradeManager.unregisterHandler(strategy.alertHandler);
        }

    }
}
