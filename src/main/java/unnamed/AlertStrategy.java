/*
 * Chain step that shows an alert screen, chosen by bits 3 to 5 of strategyType: 0 skips to the
 * next step, 1 and 2 launch AlertActivity, and other values do nothing. It registers alertHandler
 * before the launch, so a later type 2 message reaches AlertHandler, which decides whether the
 * chain goes on.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;

import com.elbebex.sdk.upgrade.ui.AlertActivity;
import com.wifi.openapi.common.log.WkLog;

public final class AlertStrategy extends Strategy {
    public AlertStrategy(int strategyType, String checkPoint) {
        super(strategyType, checkPoint);
    }

    /**
     * Accepts only message type 2. It is created after the base constructor has already run
     * createNext.
     */
    TypedHandler alertHandler = new AlertHandler(this, new int[]{2});

    private void showAlertActivity() {
        Context ctx = UpgradeManager.getContext();
        WkLog.d("context " + ctx);
        UpgradeManager.registerHandler(alertHandler);
        Intent intent = new Intent(UpgradeManager.getContext(), AlertActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("checkPoint", checkPoint);
        intent.putExtra("strategyType", strategyType);
        ActivityLauncher.startActivitySafely(UpgradeManager.getContext(), intent);
    }

    @Override
    public void execute() {
        int type = (strategyType >> 3) & 7;
        if (type == 0) {
            executeNext();
        } else if (type == 1) {
            showAlertActivity();
        } else if (type == 2) {
            showAlertActivity();
        }

    }

    @Override
    public void createNext() {
        // The low three bits pick what follows: 1 puts a download after the alert, and any other
        // value goes straight to install.
        int downType = strategyType & 7;
        if (downType == 1) {
            next = new DownloadStrategy(strategyType, checkPoint);
        } else {
            next = new InstallStrategy(strategyType, checkPoint);
        }
    }
}
