/*
 * Entry step of the chain; it does no work itself and just runs its next step. Low three bits of 1
 * build alert, download, install; any other value starts with DownloadStrategy, which adds an
 * alert after itself only for 0.
 */
package unnamed;

import com.wifi.openapi.common.log.WkLog;

public final class DispatchStrategy extends Strategy {
    public DispatchStrategy(int strategyType, String checkPoint) {
        super(strategyType, checkPoint);
    }

    @Override
    public void execute() {
        executeNext();
    }

    @Override
    public void createNext() {
        WkLog.d("strategy type = " + strategyType);
        int firstStrategyType = strategyType & 7;
        WkLog.d("type =" + firstStrategyType);
        if (firstStrategyType == 1) {
            next = new AlertStrategy(strategyType, checkPoint);
        } else {
            next = new DownloadStrategy(strategyType, checkPoint);
        }

    }
}
