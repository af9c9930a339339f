/*
 * Finishes the given ProgressAct when the dialog it listens to is dismissed, however the dismissal
 * happens.
 */
package unnamed;

import android.content.DialogInterface;

import com.elbebex.sdk.upgrade.ui.ProgressAct;

/**
 * 对话框关闭时结束Activity的监听器
 */
public final class DismissFinishListener implements DialogInterface.OnDismissListener {

    // 当前Activity上下文
    final ProgressAct activity;

    public DismissFinishListener(ProgressAct activity) {
        this.activity = activity;
    }

    @Override
    public final void onDismiss(DialogInterface dialog) {
        activity.finish();
    }
}
