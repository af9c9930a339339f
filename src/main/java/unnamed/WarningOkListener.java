/*
 * Forwards a click on the warning dialog to WarningAct.dispatchClick with a fixed 0, ignoring
 * which button the dialog reports.
 */
package unnamed;

import android.content.DialogInterface;

import com.elbebex.sdk.upgrade.ui.WarningAct;

/**
 * 警告对话框按钮监听器
 */
public final class WarningOkListener implements DialogInterface.OnClickListener {
    // 上下文WarningAct
    final WarningAct activity;

    public WarningOkListener(WarningAct activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        WarningAct.dispatchClick(activity, 0);
    }
}
