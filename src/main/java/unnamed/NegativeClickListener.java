/*
 * Forwards a click on the cancel button to the builder's negative listener, passing the dialog and
 * BUTTON_NEGATIVE.
 */
package unnamed;

import android.content.DialogInterface;
import android.view.View;

/** 升级对话框取消按钮：交给构建器设置的监听器 */
final class NegativeClickListener implements View.OnClickListener {
    final UpgradeDialog.Builder builder;
    final UpgradeDialog dialog;

    NegativeClickListener(UpgradeDialog.Builder builder, UpgradeDialog dialog) {
        this.builder = builder;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        // The listener is read at click time; if it is null, this throws NullPointerException.
        builder.negativeButtonClickListener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
    }
}
