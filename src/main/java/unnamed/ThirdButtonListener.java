package unnamed;

import android.view.View;

final class ThirdButtonListener implements View.OnClickListener {
    final BaseUpgradeDialog dialog;

    ThirdButtonListener(BaseUpgradeDialog dialog) {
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
