/*
 * Closes the owning dialog when its first button is clicked.
 */
package unnamed;

import android.view.View;

/** 第一个按钮的点击监听器 */
final class FirstButtonListener implements View.OnClickListener {

    final BaseUpgradeDialog dialog;

    FirstButtonListener(BaseUpgradeDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        // Both branches call dismiss, so every click closes the dialog whatever dismissOnButton
        // holds.
        if (dialog.dismissOnButton) {
            dialog.dismiss();
        }
        if (!dialog.dismissOnButton) {
            dialog.dismiss();
        }
    }
}
