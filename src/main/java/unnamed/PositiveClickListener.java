/*
 * Forwards a click on the confirm button to the builder's positive listener, passing the dialog
 * and BUTTON_POSITIVE.
 */
package unnamed;

import android.content.DialogInterface;
import android.view.View;

/** 升级对话框确定按钮：交给构建器设置的监听器 */
final class PositiveClickListener implements View.OnClickListener {
    final UpgradeDialog.Builder builder;
    final UpgradeDialog dialog;

    PositiveClickListener(UpgradeDialog.Builder builder, UpgradeDialog dialog) {
        this.builder = builder;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        // The listener is read at click time; if it is null, this throws NullPointerException.
        builder.positiveButtonClickListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
    }
}
