/*
 * A button-less dialog that cannot be cancelled and shows a horizontal progress layout in its
 * message area. setMax and setProgress only store numbers until bindViews finds the progress bar
 * inside that layout on show; after that they update the bar directly. setProgress then writes the
 * same bold percentage into two text views and a "current/max" count into a third.
 */
package unnamed;

import android.content.Context;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.StyleSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.text.NumberFormat;

public final class ProgressDialog extends BaseUpgradeDialog {
    private ProgressBar progressBar;
    /**
     * 0 means unset; bindViews replaces it with 100.
     */
    private int maxProgress = 0;
    private int currentProgress = 0;
    private TextView[] percentViews;

    public ProgressDialog(Context context) {
        super(context);
        // Only recorded here; the buttons are hidden when the content is built on show.
        super.setDialogStyle(DialogStyle.NO_BUTTONS);
        // 进度条默认模式
        View progressView = getLayoutInflater().inflate(
                ResourceUtils.getLayoutId("wk_upgrade_lt_prgbar_horizontal", context), null);
        this.setCustomContent(progressView);
        // Neither the back key nor an outside touch closes it, so code must dismiss it.
        this.setCancelable(false);
        this.setCanceledOnTouchOutside(false);
    }

    /**
     * 最大进度
     */
    public final ProgressDialog setMax(int max) {
        this.maxProgress = max;
        if (this.progressBar != null) {
            this.progressBar.setMax(max);
        }
        return this;
    }

    @Override
    protected final void bindViews() {
        // Expected layout: child 0 is a group holding two TextViews, child 1 is the ProgressBar,
        // child 2 is a group holding two TextViews.
        ViewGroup horizontalProgress = (ViewGroup) customMessageView;
        messageView = (TextView) ((ViewGroup) horizontalProgress.getChildAt(0)).getChildAt(0);
        messageView2 = (TextView) ((ViewGroup) horizontalProgress.getChildAt(0)).getChildAt(1);
        if (!TextUtils.isEmpty(messageString)) {
            messageView.setText(messageString);
        }

        progressBar = (ProgressBar) horizontalProgress.getChildAt(1);
        // Defaults to 100 when no max was set, so the progress value then reads directly as a
        // percentage.
        if (maxProgress == 0) {
            maxProgress = 100;
        }
        progressBar.setMax(maxProgress);
        // Applies any progress stored before the show.
        progressBar.setProgress(currentProgress);

        percentViews = new TextView[2];
        ViewGroup percents = (ViewGroup) horizontalProgress.getChildAt(2);
        percentViews[0] = (TextView) percents.getChildAt(0);
        percentViews[1] = (TextView) percents.getChildAt(1);
    }

    /**
     * 设置进度
     */
    public final ProgressDialog setProgress(int progress) {
        this.currentProgress = progress;
        // Before the first show progressBar is null, so only the value is stored and bindViews
        // applies it later.
        if (this.progressBar != null) {
            this.progressBar.setProgress(currentProgress);
            if (percentViews.length > 0) {
                int current = this.progressBar.getProgress();
                int currentMax = this.progressBar.getMax();
                // 获取当前显示的进度
                double percent = (double) current / (double) currentMax;
                NumberFormat pctFormat = NumberFormat.getPercentInstance();
                pctFormat.setMaximumFractionDigits(0);
                String percentString = pctFormat.format(percent);
                SpannableString percentSpannable = new SpannableString(percentString);
                percentSpannable.setSpan(new StyleSpan(Typeface.BOLD), 0,
                        percentSpannable.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                percentViews[0].setText(percentSpannable);
                messageView2.setText(percentSpannable);
                // For example, 50 and 200 give "50/200"; the field widths only pad values shorter
                // than them.
                String sizeProgress = String.format("%1d/%2d", current, currentMax);
                percentViews[1].setText(sizeProgress);
            }
        }
        return this;
    }
}
