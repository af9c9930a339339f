/*
 * Turns the result of an upgrade check into feedback for ProgressAct. It shows a toast when the
 * check failed or found nothing newer, passes the data to UpgradeManager, closes the progress
 * display and finishes the activity.
 */
package unnamed;

import com.elbebex.push.common.utils.AppUtil;
import com.elbebex.sdk.upgrade.ui.ProgressAct;

/**
 * 服务器返回数据后UI展示
 */
public final class UpgradeResultCallback implements UpgradeCallback {
    /** 当前Activity */
    final ProgressAct activity;

    public UpgradeResultCallback(ProgressAct activity) {
        this.activity = activity;
    }

    /**
     * 处理请求升级返回结果
     */
    @Override
    public final void onUpgradeResult(Object result) {
        // Stays null when the result is null, so null is what gets sent on.
        UpgradeInfo upgradeData = null;
        if (result != null) {
            upgradeData = (UpgradeInfo) result;
            int versionCode = AppUtil.getAppVersionCode(UpgradeManager.getContext());
            // 请求失败或服务器返回的版本code不比本地大,则提示无新版本
            if (!"0".equals(upgradeData.resultCode) || versionCode >= upgradeData.versionCode) {
                ActivityLauncher.showToast(activity,
                        ResourceUtils.getStringId("wk_upgrade_toast_no_new_version", activity));
            }
        } else {
            ActivityLauncher.showToast(activity,
                    ResourceUtils.getStringId("wk_upgrade_toast_check_network", activity));
        }
        // 发送升级信息
        UpgradeManager.sendUpgradeInfo(upgradeData);
        // Runs after sendUpgradeInfo has passed on the data, null included; the activity finishes
        // last.
        ProgressAct.dismissProgress(activity);
        // 结束当前Activity
        activity.finish();
    }

}
