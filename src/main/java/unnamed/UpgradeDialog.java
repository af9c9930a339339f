/*
 * Builds a two-button dialog from a fixed layout. The Builder collects the title, message, button
 * texts and their listeners, and create inflates the layout, fills it and hides whatever was not
 * supplied. A button left without text is hidden together with the single divider line. A set
 * message fills the message area and the optional second message; otherwise a content view, when
 * present, replaces the content area. The dialog constructor is private, so dialogs come only from
 * the Builder.
 */
package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

public final class UpgradeDialog extends Dialog {

    private UpgradeDialog(Context context, int theme) {
        super(context, theme);
    }

    /** 构建器 */
    public static final class Builder {
        private Context context;
        private String message;
        private String title;
        private CharSequence message2;
        private TextView message2View;
        private String positiveButtonText;
        /**
         * Package-visible, unlike the other fields; the builder itself is passed to the click
         * listeners created in create.
         */
        DialogInterface.OnClickListener positiveButtonClickListener;
        private String negativeButtonText;
        DialogInterface.OnClickListener negativeButtonClickListener;
        private View contentView;

        public Builder(Context context) {
            this.context = context;
        }

        /** 设置提示消息 */
        public Builder setMessage(int message) {
            // Resource text is read when the setter is called, using the builder's context.
            this.message = (String) context.getText(message);
            return this;
        }

        public Builder setTitle(int title) {
            this.title = (String) context.getText(title);
            return this;
        }

        public Builder setPositiveButton(int positiveButtonText,
                DialogInterface.OnClickListener listener) {
            this.positiveButtonText = (String) context.getText(positiveButtonText);
            this.positiveButtonClickListener = listener;
            return this;
        }

        public Builder setNegativeButton(int negativeButtonText,
                DialogInterface.OnClickListener listener) {
            this.negativeButtonText = (String) context.getText(negativeButtonText);
            this.negativeButtonClickListener = listener;
            return this;
        }

        /**
         * Each call inflates a new layout and creates a new dialog with the "wk_upgrade_Dialog"
         * style.
         */
        public UpgradeDialog create() {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // 实例化UpgradeDialog样式
            UpgradeDialog dialog = new UpgradeDialog(context,
                    ResourceUtils.getStyleId("wk_upgrade_Dialog", context));
            View layout = inflater.inflate(
                    ResourceUtils.getLayoutId("wk_upgrade_dialog_normal_layout", context), null);
            // Attached at full width and content height; the same layout is set as the content
            // view again at the end.
            dialog.addContentView(layout, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            ((TextView) layout.findViewById(ResourceUtils.getViewId("wk_upgrade_title", context)))
                    .setText(title);
            // 设置确定按钮
            Button positiveButton = (Button) layout.findViewById(ResourceUtils.getViewId(
                    "wk_upgrade_positiveButton", context));
            // Without text, this button and the divider line are hidden, so a one-button dialog
            // shows no dividing line.
            if (positiveButtonText != null) {
                positiveButton.setText(positiveButtonText);
                positiveButton.setOnClickListener(new PositiveClickListener(this, dialog));
            } else {
                // 如果没有确定按钮, 则隐藏
                positiveButton.setVisibility(View.GONE);
                layout.findViewById(ResourceUtils.getViewId("wk_upgrade_devider_line", context))
                        .setVisibility(View.GONE);
            }
            // 设置取消按钮
            Button negativeButton = (Button) layout.findViewById(ResourceUtils.getViewId(
                    "wk_upgrade_negativeButton", context));
            if (negativeButtonText != null) {
                negativeButton.setText(negativeButtonText);
                negativeButton.setOnClickListener(new NegativeClickListener(this, dialog));
            } else {
                // 如果没有取消按钮, 则隐藏
                negativeButton.setVisibility(View.GONE);
                // The same divider that the positive branch hides; either missing button is enough
                // to hide it.
                layout.findViewById(ResourceUtils.getViewId("wk_upgrade_devider_line", context))
                        .setVisibility(View.GONE);
            }
            // The message takes priority. Only without one does a non-null contentView replace
            // every child of the content area, filling it both ways. With neither, the layout's
            // default content stays.
            if (message != null) {
                ((TextView) layout.findViewById(ResourceUtils
                        .getViewId("wk_upgrade_message", context))).setText(message);
                // 设置提示消息2
                message2View = (TextView) layout.findViewById(ResourceUtils.getViewId(
                        "wk_upgrade_message2", context));
                // The second message is shown only alongside a main message, and is hidden when
                // null.
                if (message2 != null) {
                    message2View.setVisibility(View.VISIBLE);
                    message2View.setText(message2);
                } else {
                    message2View.setVisibility(View.GONE);
                }
            } else if (contentView != null) {
                // 如果没有提示消息, 则使用contentView作为内容主体部分
                ((LinearLayout) layout.findViewById(ResourceUtils.getViewId("wk_upgrade_content",
                        context))).removeAllViews();
                ((LinearLayout) layout.findViewById(ResourceUtils.getViewId("wk_upgrade_content",
                        context))).addView(contentView, new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
                contentView.setVisibility(View.VISIBLE);
            }
            // The layout is already attached through addContentView; this call makes it the
            // dialog's whole content.
            dialog.setContentView(layout);
            return dialog;
        }
    }

}
