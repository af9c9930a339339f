/*
 * Sends the warning dialog's cancel button to WarningAct.dispatchClick with code 1, for the
 * activity it was built with.
 */
package unnamed;

import android.content.DialogInterface;

import com.elbebex.sdk.upgrade.ui.WarningAct;

/**
 * 警告对话框取消按钮监听器
 */
public final class WarningCancelListener implements DialogInterface.OnClickListener {
    final WarningAct activity;

    public WarningCancelListener(WarningAct activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        WarningAct.dispatchClick(activity, 1);
    }
}
