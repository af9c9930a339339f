package unnamed;

import android.view.View;

/** 第二个按钮的点击监听器 */
final class SecondButtonListener implements View.OnClickListener {
    final BaseUpgradeDialog dialog;

    SecondButtonListener(BaseUpgradeDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        // Dismisses the dialog in every case, whichever value dismissOnButton holds.
        if (dialog.dismissOnButton) {
            dialog.dismiss();
        }
        if (!dialog.dismissOnButton) {
            dialog.dismiss();
        }
    }
}
