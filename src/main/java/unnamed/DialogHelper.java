/*
 * Static builders for the app's AlertDialogs, each shown at once. Confirmations reach the caller
 * through ConfirmCallback.onConfirm, and profile answers go to PreferencesUtils and ProfileStore.
 * Share and sign-in go through WeChatShare after checking that WeChat is installed, and the
 * sign-in reply comes back through WXEntryActivity. Some dialogs chain: the agreement opens
 * sign-in, and the gender list opens the date picker, which takes over the caller's dismiss
 * listener.
 */
package unnamed;

import android.graphics.Bitmap;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.text.InputType;
import android.widget.DatePicker;
import android.widget.EditText;

import com.quararex.kids.R;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.wifi.openapi.data.WKData;

import java.util.Calendar;
import java.util.Random;

/**
 * The app's dialogs.
 */
public final class DialogHelper {

    /**
     * Called only from a positive button, never on cancel.
     */
    public interface ConfirmCallback {
        void onConfirm();
    }

    /**
     * A confirm dialog. With parentCheck, the parent first answers a sum only a grown-up can do.
     */
    public static Dialog showConfirmDialog(Activity activity, String title, String msg,
                                           final ConfirmCallback callback, boolean parentCheck) {
        // The cancel button has no listener, so cancelling just closes the dialog.
        AlertDialog.Builder builder = new AlertDialog.Builder(activity).setTitle(title).setMessage(msg)
                .setNegativeButton(R.string.dialog_cancel, null);
        if (!parentCheck) {
            builder.setPositiveButton(R.string.dialog_ok, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    callback.onConfirm();
                }
            });
            // Without the check, the positive button confirms at once.
            return builder.show();
        }
        Random random = new Random();
        // nextInt(9) gives 0 to 8, so each addend is 11 to 19 and the sum is 22 to 38; for
        // example, 14 and 17 expect 31.
        final int a = 11 + random.nextInt(9);
        final int b = 11 + random.nextInt(9);
        final EditText answer = new EditText(activity);
        // Number input keeps the keyboard numeric, and the question is shown only as the hint.
        answer.setInputType(InputType.TYPE_CLASS_NUMBER);
        answer.setHint(a + " + " + b + " = ?");
        builder.setView(answer).setPositiveButton(R.string.dialog_ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The answer is compared as text after trimming, so "31" passes and "031" does
                // not. The button closes the dialog either way, so a wrong answer means opening it
                // again.
                if (String.valueOf(a + b).equals(answer.getText().toString().trim())) {
                    callback.onConfirm();
                } else {
                    ToastUtil.showShort("回答错误");
                }
            }
        });
        return builder.show();
    }

    public static Dialog showConfirmDialog(Activity activity, String msg, ConfirmCallback callback, boolean cancelable) {
        // Delegates to showUpdateDialog, so this overload shows the update title and button, not a
        // plain confirm.
        return showUpdateDialog(activity, msg, callback, cancelable);
    }

    /**
     * Asks before playing or downloading over mobile data.
     */
    public static Dialog showMobileDataDialog(Activity activity, ConfirmCallback callback) {
        // Cancelable by default.
        return showMobileDataDialog(activity, callback, true);
    }

    public static Dialog showMobileDataDialog(Activity activity, ConfirmCallback callback, boolean cancelable) {
        // No parent check here: the positive button confirms directly.
        Dialog dialog = showConfirmDialog(activity, activity.getString(R.string.mobile_data_title),
                activity.getString(R.string.mobile_data_msg), callback, false);
        // Applied after show; with false, the back key and outside taps no longer close the
        // dialog.
        dialog.setCancelable(cancelable);
        return dialog;
    }

    public static Dialog showUpdateDialog(Activity activity, String des, final ConfirmCallback callback,
                                          boolean cancelable) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity).setTitle(R.string.update_title)
                .setMessage(des).setCancelable(cancelable)
                .setPositiveButton(R.string.update_ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        callback.onConfirm();
                    }
                });
        // Only a cancelable update offers a cancel button; otherwise the update button is the only
        // way out.
        if (cancelable) {
            builder.setNegativeButton(R.string.dialog_cancel, null);
        }
        return builder.show();
    }

    /**
     * Asks for a rating in the app market.
     */
    public static Dialog showFeedbackDialog(Activity activity) {
        return new AlertDialog.Builder(activity).setTitle(R.string.feedback_title).setMessage(R.string.feedback_msg)
                .setPositiveButton(R.string.feedback_ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The event is logged before the market opens.
                        WKData.onEvent("feedback_score");
                        MarketHelper.openAppMarket();
                    }
                })
                .setNegativeButton(R.string.dialog_cancel, null).show();
    }

    /**
     * The child's gender, then birth year and month; saved under "profile".
     */
    public static Dialog showProfileDialog(final Activity activity, final DialogInterface.OnDismissListener listener) {
        return new AlertDialog.Builder(activity).setTitle(R.string.profile_title)
                .setItems(R.array.profile_gender, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Stored one-based, so the first list item is saved as 1.
                        PreferencesUtils.putInt("profile", "gender", which + 1);
                        // The dismiss listener goes to the date picker, so it fires when the
                        // picker closes, not when this list does.
                        showDatePicker(activity, listener);
                    }
                }).show();
    }

    /**
     * The child's birthday; saved under "profile".
     */
    public static Dialog showDatePicker(Activity activity, DialogInterface.OnDismissListener listener) {
        Calendar now = Calendar.getInstance();
        // A stored year of 0 makes the picker start at the current year minus three.
        int year = PreferencesUtils.getInt("profile", "year");
        DatePickerDialog dialog = new DatePickerDialog(activity, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int y, int m, int d) {
                ProfileStore.setProfileYear(y);
                // DatePicker months count from 0, so 1 is added before saving. The initial month
                // passed to the picker undoes this and is clamped at 0, so a stored 7 opens at
                // index 6 and a stored 0 at the first month. The initial day is clamped to at
                // least 1.
                ProfileStore.setProfileMonth(m + 1);
                ProfileStore.setProfileDay(d);
            }
        }, year == 0 ? now.get(Calendar.YEAR) - 3 : year,
                Math.max(0, PreferencesUtils.getInt("profile", "month") - 1),
                Math.max(1, PreferencesUtils.getInt("profile", "day")));
        // Fires on both set and cancel, since either one dismisses the picker.
        dialog.setOnDismissListener(listener);
        dialog.show();
        return dialog;
    }

    /**
     * Downloads open to everyone once the content is shared: sharing it to WeChat marks it shared.
     */
    public static Dialog showShareDialog(final Activity activity, final String url) {
        return new AlertDialog.Builder(activity).setTitle(R.string.share_title).setMessage(R.string.share_msg)
                .setPositiveButton(R.string.share_ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Without WeChat installed, only a toast shows and nothing is recorded.
                        if (!WeChatShare.isWxAppInstalled()) {
                            ToastUtil.showShort(activity.getString(R.string.wechat_missing));
                            return;
                        }
                        // Passes 0 as the last argument, where the other share dialog passes the
                        // chosen row.
                        WeChatShare.shareWebpage(url, activity.getString(R.string.app_name),
                                activity.getString(R.string.share_msg), 0);
                        // Keyed by the text after the last slash, so ".../v/abc.mp4" gives
                        // "abc.mp4"; with no slash, lastIndexOf is -1 and the key is the whole
                        // url. The entry is written as soon as the share request is sent, before
                        // any reply.
                        PreferencesUtils.putString("need_share", url.substring(url.lastIndexOf("/") + 1), url);
                    }
                })
                .setNegativeButton(R.string.dialog_cancel, null).show();
    }

    /**
     * Shares the playing video or audio to a WeChat chat or the timeline.
     */
    public static Dialog showShareDialog(final Activity activity, DialogInterface.OnDismissListener listener,
                                         final String url, final Bitmap thumb, final String title, final String text) {
        AlertDialog dialog = new AlertDialog.Builder(activity).setTitle(R.string.share_title)
                .setItems(R.array.share_scenes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        if (!WeChatShare.isWxAppInstalled()) {
                            ToastUtil.showShort(activity.getString(R.string.wechat_missing));
                            return;
                        }
                        // which is the index of the chosen share_scenes row, forwarded as the last
                        // argument.
                        WeChatShare.shareVideo(url, thumb, false, title, text, which);
                    }
                }).create();
        // Set on the created dialog, so the listener runs after any row choice, since choosing a
        // row closes it.
        dialog.setOnDismissListener(listener);
        dialog.show();
        return dialog;
    }

    /**
     * Signs in with WeChat; its reply carries the auth code.
     */
    public static void showLoginDialog(final Activity activity) {
        new AlertDialog.Builder(activity).setTitle(R.string.login_title)
                .setPositiveButton(R.string.login_wechat, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (!WeChatShare.isWxAppInstalled()) {
                            ToastUtil.showShort(activity.getString(R.string.wechat_missing));
                            return;
                        }
                        // The reply goes to WXEntryActivity.onResp, which posts the auth code in a
                        // NameHolder on EventBus only on success.
                        SendAuth.Req req = new SendAuth.Req();
                        req.scope = "snsapi_userinfo";
                        req.state = "kids_login";
                        WeChatShare.getWxApi().sendReq(req);
                    }
                })
                .setNegativeButton(R.string.dialog_cancel, null).show();
    }

    /**
     * The user agreement, accepted once before the first sign-in.
     */
    public static void showProtocolDialog(final Activity activity) {
        new AlertDialog.Builder(activity).setTitle(R.string.protocol_title).setMessage(R.string.protocol_msg)
                .setPositiveButton(R.string.protocol_ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Saved before sign-in opens, so acceptance stays recorded even if sign-in
                        // is then cancelled.
                        PreferencesUtils.putBoolean("kids", "protocol", true);
                        showLoginDialog(activity);
                    }
                })
                .setNegativeButton(R.string.dialog_cancel, null).show();
    }

    /**
     * Where the downloads are kept and how much room they take.
     */
    public static void showCacheDialog(Activity activity) {
        java.io.File dir = StorageUtils.getVideoCacheDir(activity);
        long size = 0;
        // listFiles is null when the directory is missing, is not a directory or cannot be read,
        // leaving the size at 0. Only direct children are summed, and a subfolder's length does
        // not include its contents.
        java.io.File[] files = dir.listFiles();
        if (files != null) {
            for (java.io.File file : files) {
                size += file.length();
            }
        }
        // Bytes become megabytes as a float: 3145728 bytes gives 3.0, which cache_msg formats
        // together with the path.
        new AlertDialog.Builder(activity).setTitle(R.string.cache_title)
                .setMessage(activity.getString(R.string.cache_msg, dir.getPath(), size / (1024f * 1024f)))
                .setPositiveButton(R.string.dialog_ok, null).show();
    }

    /**
     * Shows the contact text with a single OK button.
     */
    public static void showSimpleDialog(Activity activity) {
        new AlertDialog.Builder(activity).setTitle(R.string.contact_title).setMessage(R.string.contact_msg)
                .setPositiveButton(R.string.dialog_ok, null).show();
    }
}
