/*
 * Builds a themed dialog whose content view is inflated once, on the first show, from one of two
 * layouts picked by layoutStyle, with a title area, a message area and up to three buttons.
 * Setters such as setTitle, setDialogStyle and setCustomContent only record state until that first
 * build. At the build, createContentView wires labels, click listeners and visibility, and it
 * calls the subclass hook bindViews on every show. Once the views exist, applyButtonStyle
 * recomputes button visibility whenever the style changes. The nested constant classes supply the
 * accepted layoutStyle and dialogStyle values and the button labels.
 */
package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

/**
 * 支持图标，支持主题的对话框
 */
public abstract class BaseUpgradeDialog extends Dialog {

    /**
     * 回调类
     */
    public static abstract class DialogCallback {}

    /**
     * @see DialogStyle
     */
    protected int dialogStyle = DialogStyle.CANCEL_AND_OK;

    /**
     * @see ButtonMode
     */
    protected int layoutStyle = ButtonMode.LINEAR;

    /**
     * Message text. It becomes the default message TextView only when no custom message view is
     * set, and only during the first build.
     */
    protected String messageString;
    /**
     * Title text. When it is empty or null at build time, the title container and the first top
     * divider are hidden.
     */
    protected String titleString;
    /**
     * Root view, inflated on the first show and null until then. This null check is what stops
     * later shows from inflating again.
     */
    protected ViewGroup contentView;
    protected ViewGroup titleContainer;
    protected ViewGroup messageContainer;
    /**
     * Button 容器
     */
    protected ViewGroup buttonContainer;
    protected TextView messageView;
    /**
     * 第二个消息文本view
     */
    protected TextView messageView2;
    /**
     * 自定义的标题view
     */
    protected View customContent;
    /**
     * 自定义的消息区view, 为null时以messageString显示内容
     */
    protected View customMessageView;
    /**
     * Filled from the button container's children 0, 2 and 4. They are labeled cancel, setting and
     * OK, in that order.
     */
    protected Button[] buttons;
    /**
     * topDividers[0] sits between the title and the message; topDividers[1] sits between the
     * message and the buttons.
     */
    protected View[] topDividers;
    /**
     * Dividers that follow buttons[0] and buttons[1] inside the button container.
     */
    protected View[] bottomDividers;

    /**
     * Set only when the default title TextView is created. Before that, setTitle changes only
     * titleString; after it, setTitle also updates the visible text.
     */
    protected TextView titleView;
    /**
     * 回调
     */
    protected DialogCallback callback = null;
    // 是否显示图标
    protected boolean showIcon = true;
    /**
     * When null, the default "i" icon is loaded lazily. Its bounds are set before it is attached.
     */
    protected Drawable titleIcon;
    /**
     * When true, the root's background is cleared at the end of every createContentView.
     */
    private boolean removeBackground = false;
    /**
     * Three labels loaded at construction, indexed the same way as buttons.
     */
    private String[] buttonLabels;
    /**
     * Read by the three button click listeners.
     */
    protected boolean dismissOnButton = true;

    /**
     * Loads the labels and allocates three button slots and two slots for each divider kind. The
     * slots stay null until the first build fills them from the layout.
     */
    public BaseUpgradeDialog(Context context) {
        super(context, ResourceUtils.getStyleId("wk_upgrade_Lt_Dlg_Translucent_NoTitle", context));
        buttonLabels = ButtonLabels.buttonLabelsFor(context);
        buttons = new Button[3];
        topDividers = new View[2];
        bottomDividers = new View[2];
    }

    /**
     * Called at the end of every createContentView, after the content exists. Subclasses use it to
     * find views inside that content and push stored state into them.
     */
    protected abstract void bindViews();

    /**
     * Sets the title and message from resources, then builds and shows. If messageView already
     * exists it shows the new message at once; otherwise the message comes through the first
     * build.
     */
    public final void showWithTexts(int titleResId, int messageResId) {
        setTitle(titleResId);
        messageString = getContext().getString(messageResId);
        if (this.messageView != null) {
            this.messageView.setText(messageString);
        }
        createContentView();
        super.show();
    }

    private void setTitleText(String title) {
        if (titleView != null) {
            titleView.setText(title);
        }
    }

    /**
     * Does nothing before the first build, because contentView is still null. Each call first
     * makes all three buttons and both bottom dividers visible, then hides some by style. With the
     * labels cancel, setting, OK, OK_ONLY keeps only buttons[2] (OK), and CANCEL_AND_OK hides
     * buttons[1] (setting) and its divider.
     */
    private void applyButtonStyle() {
        if (contentView != null) {
            // 默认全部显示的
            buttonContainer.setVisibility(View.VISIBLE);
            buttons[0].setVisibility(View.VISIBLE);
            bottomDividers[0].setVisibility(View.VISIBLE);
            buttons[1].setVisibility(View.VISIBLE);
            bottomDividers[1].setVisibility(View.VISIBLE);
            buttons[2].setVisibility(View.VISIBLE);
            switch (dialogStyle) {
                case DialogStyle.OK_ONLY:
                    // 只显示OK
                    buttons[0].setVisibility(View.GONE);
                    bottomDividers[0].setVisibility(View.GONE);
                    buttons[1].setVisibility(View.GONE);
                    bottomDividers[1].setVisibility(View.GONE);
                    buttons[2].setBackgroundResource(ResourceUtils
                            .getDrawableId("wk_upgrade_lt_bg_dlg_btn_all", getContext()));
                    break;
                case DialogStyle.CANCEL_AND_OK:
                    // 显示取消和OK
                    buttons[1].setVisibility(View.GONE);
                    bottomDividers[1].setVisibility(View.GONE);
                    break;
                case DialogStyle.ALL_BUTTONS:
                    // 3个按钮全部显示, 第一个按钮使用OK的文字颜色
                    buttons[0]
                            .setTextColor(getContext().getResources().getColorStateList(
                                    getContext().getResources().getIdentifier(
                                            "wk_upgrade_lt_dlg_btn_ok", "color",
                                            getContext().getPackageName())));
                    break;
                case DialogStyle.NO_BUTTONS:
                    // 什么都没有
                    buttonContainer.setVisibility(View.GONE);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Both layouts must keep the same child order: title container, divider, message container,
     * divider, button container. Inside the button container the order is button, divider, button,
     * divider, button; any other order fails the casts below. Returns the dialog itself.
     */
    private Object createContentView() {
        if (contentView == null) {
            // Local root that shadows the field until it is stored below; the field stays null
            // until then.
            ViewGroup contentView;
            switch (layoutStyle) {
                case ButtonMode.RELATIVE:
                    // 相对布局模式
                    contentView = (ViewGroup) getLayoutInflater().inflate(
                            ResourceUtils.getLayoutId("wk_upgrade_lt_dlg_rela_title_content_button",
                                    getContext()), null);
                    titleContainer = (ViewGroup) contentView.getChildAt(0);
                    topDividers[0] = contentView.getChildAt(1);
                    messageContainer = (ViewGroup) contentView.getChildAt(2);
                    topDividers[1] = contentView.getChildAt(3);
                    buttonContainer = (ViewGroup) contentView.getChildAt(4);
                    buttons[0] = (Button) buttonContainer.getChildAt(0);
                    bottomDividers[0] = buttonContainer.getChildAt(1);
                    buttons[1] = (Button) buttonContainer.getChildAt(2);
                    bottomDividers[1] = buttonContainer.getChildAt(3);
                    buttons[2] = (Button) buttonContainer.getChildAt(4);
                    break;
                default:
                    // 默认是线性布局
                    contentView = (ViewGroup) getLayoutInflater().inflate(
                            ResourceUtils.getLayoutId("wk_upgrade_lt_dlg_title_content_button",
                                    getContext()), null);
                    titleContainer = (ViewGroup) contentView.getChildAt(0);
                    topDividers[0] = contentView.getChildAt(1);
                    messageContainer = (ViewGroup) contentView.getChildAt(2);
                    topDividers[1] = contentView.getChildAt(3);
                    buttonContainer = (ViewGroup) contentView.getChildAt(4);
                    buttons[0] = (Button) buttonContainer.getChildAt(0);
                    bottomDividers[0] = buttonContainer.getChildAt(1);
                    buttons[1] = (Button) buttonContainer.getChildAt(2);
                    bottomDividers[1] = buttonContainer.getChildAt(3);
                    buttons[2] = (Button) buttonContainer.getChildAt(4);
                    break;
            }
            this.contentView = contentView;
            // Button i gets label i, so buttons[0] shows cancel, buttons[1] setting and buttons[2]
            // OK.
            for (int i = 0, len = buttons.length; i < len; i++) {
                buttons[i].setText(buttonLabels[i]);
            }
            buttons[0].setOnClickListener(new FirstButtonListener(this));
            buttons[1].setOnClickListener(new SecondButtonListener(this));
            buttons[2].setOnClickListener(new ThirdButtonListener(this));
            // Applied here because a setDialogStyle call made before this point had no views to
            // change.
            applyButtonStyle();
            View customContentView;
            // A custom title view is added to the title container as it is, skipping the default
            // text, color and icon.
            if (customContent != null) {
                customContentView = customContent;
                titleContainer.addView(customContentView);
            } else {
                if (TextUtils.isEmpty(titleString)) {
                    // 标题为空，隐藏标题栏和上分隔线
                    titleContainer.setVisibility(View.GONE);
                    topDividers[0].setVisibility(View.GONE);
                } else {
                    TextView titleTextView = new TextView(getContext());
                    customContentView = titleTextView;
                    titleTextView.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
                    titleTextView.setText(titleString);
                    // 设置文本颜色
                    titleTextView.setTextColor(Color.parseColor("#0285f0"));

                    // 设置文本大小为18dp
                    titleTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
                    if (showIcon) {
                        // 左边显示"i"图标
                        if (titleIcon == null) {
                            // Loaded only when no icon was supplied, and kept for later builds.
                            titleIcon = getContext().getResources().getDrawable(
                                    ResourceUtils.getDrawableId("wk_upgrade_ic_dlg_icon_i",
                                            getContext()));
                        }
                        // setCompoundDrawables draws nothing for a drawable without bounds, so the
                        // icon is sized to its minimum width and height.
                        titleIcon.setBounds(0, 0, titleIcon.getMinimumWidth(),
                                titleIcon.getMinimumHeight());
                        titleTextView.setCompoundDrawables(titleIcon, null, null, null);
                        // 10dp converted to pixels using display density; at density 2.0 this
                        // gives 20 pixels, truncated by the int cast.
                        titleTextView.setCompoundDrawablePadding((int) TypedValue.applyDimension(
                                TypedValue.COMPLEX_UNIT_DIP, 10, getContext().getResources()
                                        .getDisplayMetrics()));
                    }
                    titleView = titleTextView;
                    titleContainer.addView(customContentView);
                }
            }

            // A custom message view takes the place of the text message. With neither, the first
            // top divider is hidden even if the title is shown.
            if (customMessageView != null) {
                messageContainer.addView(customMessageView);
            } else if (!TextUtils.isEmpty(messageString)) {
                TextView messageView = new TextView(getContext());
                // 默认左对齐显示
                messageView.setGravity(Gravity.LEFT);
                messageView.setText(messageString);
                messageView.setTextColor(Color.parseColor("#666666"));
                messageView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
                messageContainer.addView(messageView);
                this.messageView = messageView;
            } else {
                topDividers[0].setVisibility(View.GONE);
            }
            setContentView(contentView);
        }
        // Runs on every call, including later shows where the content already exists.
        bindViews();

        // contentView here is the field, because the local declared above is out of scope.
        if (removeBackground && contentView != null) {
            contentView.setBackgroundDrawable(null);
        }
        return this;

    }

    /**
     * Before the first build this only records the style; createContentView applies it later.
     */
    public final Object setDialogStyle(int dialogStyle) {
        this.dialogStyle = dialogStyle;
        applyButtonStyle();
        return this;
    }

    @Override
    public void setTitle(int titleId) {
        this.titleString = getContext().getString(titleId);
        setTitleText(this.titleString);
    }

    @Override
    public void setTitle(CharSequence title) {
        // A null title throws NullPointerException here.
        this.titleString = title.toString();
        setTitleText(this.titleString);
    }

    /**
     * The view goes into the message container, not the title. It takes effect only if set before
     * the first show.
     */
    public final Object setCustomContent(View contentView) {
        this.customMessageView = contentView;
        return this;
    }

    /**
     * 隐藏标题栏及上方的分隔线
     */
    public final void hideButtons() {
        // Needs the content built first; before the first show titleContainer and the dividers are
        // null and this throws NullPointerException. Hides the title container and both top
        // dividers; the buttons keep their visibility.
        this.titleContainer.setVisibility(View.GONE);
        this.topDividers[0].setVisibility(View.GONE);
        this.topDividers[1].setVisibility(View.GONE);
    }

    @Override
    public void show() {
        // Builds the content on the first call and reruns bindViews before every show.
        createContentView();
        super.show();
    }

    /**
     * Mode: 布局模式
     */
    public static final class ButtonMode {
        /**
         * 线性布局
         */
        public final static int LINEAR = 1;
        /**
         * 相对布局
         */
        public final static int RELATIVE = 2;
        /**
         * Private, so it is read only through copyValues. copyValues returns a clone, and callers
         * may change it without touching this array.
         */
        private final static int[] values = {LINEAR, RELATIVE};

        public static int[] copyValues() {
            return values.clone();
        }

        protected ButtonMode() {

        }
    }


    /**
     * Style: 按钮显示
     */
    public static final class DialogStyle {
        /**
         * 不显示任何按钮
         */
        public final static int NO_BUTTONS = 1;
        /**
         * 只显示OK按钮
         */
        public final static int OK_ONLY = 2;
        /**
         * 显示取消和OK按钮
         */
        public final static int CANCEL_AND_OK = 3;
        /**
         * 3个按钮全部显示
         */
        public final static int ALL_BUTTONS = 4;
        /**
         * Read only through copyValues, whose clone keeps this array unchanged.
         */
        private final static int[] values = {NO_BUTTONS, OK_ONLY, CANCEL_AND_OK, ALL_BUTTONS};

        public static int[] copyValues() {
            return values.clone();
        }

        protected DialogStyle() {

        }
    }

    /**
     * buttons label种类
     */
    public static final class ButtonLabels {
        /**
         * Constants follow the order of the labels from buttonLabelsFor, so the label for constant
         * c is at index c - 1.
         */
        public final static int CANCEL = 1;
        public final static int SETTING = 2;
        public final static int OK = 3;
        private final static int[] values = {CANCEL, SETTING, OK};

        /**
         * Returns three strings in the order cancel, setting, OK, matching buttons[0] to
         * buttons[2].
         */
        public static String[] buttonLabelsFor(Context context) {
            return new String[] {
                    context.getString(ResourceUtils.getStringId("wk_upgrade_dialog_cancle",
                            context)),
                    context.getString(ResourceUtils.getStringId("wk_upgrade_dialog_setting",
                            context)),
                    context.getString(ResourceUtils
                            .getStringId("wk_upgrade_dialog_ok", context)),};
        }

        protected ButtonLabels() {

        }
    }
}
