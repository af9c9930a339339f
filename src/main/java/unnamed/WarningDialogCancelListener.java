/*
 * Sends a dismissal without a button to WarningAct.dispatchClick with code 1, the same code
 * WarningCancelListener sends, so both paths end alike.
 */
package unnamed;

import android.content.DialogInterface;

import com.elbebex.sdk.upgrade.ui.WarningAct;

/**
 * 警告对话框被取消（返回键）时按取消处理
 */
public final class WarningDialogCancelListener implements DialogInterface.OnCancelListener {
    final WarningAct activity;

    public WarningDialogCancelListener(WarningAct activity) {
        this.activity = activity;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        WarningAct.dispatchClick(activity, 1);
    }
}
