/*
 * Helpers for notification RemoteViews: they set or hide icons through ids read by reflection from
 * com.android.internal.R$id, measure the platform's default notification title and body text sizes
 * in sp, build a style code and check whether notifications are enabled. The sizes are measured
 * once and kept in static fields guarded by lock, where 0 means not yet measured and -1 means
 * unusable. measureTextSizes inflates the default content view of a Notification filled through
 * reflective setLatestEventInfo. If that path throws, measureFallbackSizes reads the sizes from
 * status bar text appearances instead.
 */
package com.elbebex.push.dynamic.notification;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.support.v4.app.NotificationManagerCompat;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RemoteViews;
import android.widget.TextView;

import com.elbebex.push.common.log.PushLog;
import com.elbebex.push.AppContextHolder;
import com.elbebex.push.dynamic.core.config.PushConfig;
import com.elbebex.push.dynamic.core.util.RomUtil;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * 通知栏样式辅助类
 * 
 */
@SuppressWarnings("TryWithIdenticalCatches")
public final class NotificationTextHelper {
    /**
     * Body text size in sp: 0 until measured, -1 when unusable or under 7 sp after a getter has
     * run.
     */
    public static float textSize = 0F;
    /**
     * Title text size in sp, with the same 0 and -1 meanings as textSize.
     */
    public static float titleSize;
    /**
     * Guards measurement so two threads don't measure at once.
     */
    private final static Object lock = new Object();

    /**
     * 设置Icon
     */
    public static void setIconBitmap(final RemoteViews remoteView, final Bitmap iconBmp) {
        if (remoteView == null) {
            return;
        }
        try {
            // The bitmap is passed on as given, so a null bitmap goes to setImageViewBitmap
            // unchanged.
            remoteView.setImageViewBitmap(android.R.id.icon, iconBmp);
        } catch (Throwable e) {
            PushLog.e(e);
        }
    }

    /**
     * 隐藏右侧icon, API level <= 15 时同时隐藏icon
     * 
     * @param remoteView
     *            远程View
     * @param internalIdCls
     *            com.android.internal.R.id的类
     */
    public static void hideSystemIcons(final RemoteViews remoteView, final Class<?> internalIdCls) {
        if (remoteView == null) {
            return;
        }
        if (internalIdCls == null) {
            return;
        }
        // Each of the three hiding steps has its own try, so a missing internal field doesn't stop
        // the later steps.
        try {
            final Field rightIconFld = internalIdCls.getField("right_icon");
            rightIconFld.setAccessible(true);
            final int rightIconId = rightIconFld.getInt(null);
            remoteView.setInt(rightIconId, "setVisibility", View.GONE);
        } catch (Throwable e) {
            PushLog.e(e);
        }

        try {
            final Field rightIconAreaFld = internalIdCls.getField("right_icon_area");
            rightIconAreaFld.setAccessible(true);
            final int rightIconAreaId = rightIconAreaFld.getInt(null);
            remoteView.setInt(rightIconAreaId, "setVisibility", View.GONE);
        } catch (Throwable e) {
            PushLog.e(e);
        }

        // Jellybean 以前版本隐藏icon
        try {
            // On API 15 and lower the main icon is hidden as well as the right icon.
            if (android.os.Build.VERSION.SDK_INT <= android.os.Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
                remoteView.setInt(android.R.id.icon, "setVisibility", View.GONE);
            }
        } catch (Throwable e) {
            PushLog.e(e);
        }
    }

    /**
     * 获取com.android.internal.R.id的类
     */
    public static Class<?> getInternalIdClass() {
        // Returns null when the class can't be loaded; hideSystemIcons then does nothing, and in
        // measureTextSizes the null class fails inside the per-field tries, which are logged.
        Class<?> internalId = null;
        try {
            internalId = Class.forName("com.android.internal.R$id");
        } catch (Throwable e) {
            PushLog.e(e);
        }
        return internalId;
    }

    /**
     * Measures only while the size is still 0; one measurement fills both sizes, so the body
     * getter later doesn't measure again.
     */
    public final static float getTitleTextSize(final Context cxt) {
        synchronized (lock) {
            if (titleSize == 0F) {
                measureTextSizes(cxt);
            }
            // Sizes under 7 sp are treated as unusable and become -1, also when the other getter
            // measured them. A stored -1 also stays -1 here.
            if (titleSize < 7F) {
                titleSize = -1F;
            }
            return titleSize;
        }
    }

    public final static float getBodyTextSize(final Context cxt) {
        synchronized (lock) {
            if (textSize == 0F) {
                measureTextSizes(cxt);
            }
            if (textSize < 7F) {
                textSize = -1F;
            }
            return textSize;
        }
    }

    private final static void measureTextSizes(Context context) {
        try {
            final Notification n = new Notification();
            try {
                final Method latestEventInfoMethod = n.getClass().getMethod("setLatestEventInfo", Context.class,
                        String.class, String.class, PendingIntent.class);
                final PendingIntent pendingIntent = null;
                // Fills contentView where the platform still has this method; if the call fails it
                // is only logged and the inflate below is still tried.
                latestEventInfoMethod.invoke(n, context, "", "", pendingIntent);
            } catch (Throwable e) {
                PushLog.e(e);
            }

            // If contentView is still null, this throws to the outer catch, which switches to the
            // fallback sizes.
            final View view = LayoutInflater.from(context).inflate(n.contentView.getLayoutId(), null);
            final Class<?> idCls = getInternalIdClass();
            try {
                final Field textFld = idCls.getField("text");
                textFld.setAccessible(true);
                final View textView = view.findViewById(textFld.getInt(null));
                if (textView instanceof TextView) {
                    float textSize = ((TextView) textView).getTextSize();
                    // Only positive pixel sizes are kept, after conversion to sp.
                    if (textSize > 0F) {
                        textSize = toSp(AppContextHolder.getContext(), textSize);
                        NotificationTextHelper.textSize = textSize;
                    }
                }
            } catch (Throwable e) {
                PushLog.e(e);
            }

            try {
                final Field titleFld = idCls.getField("title");
                titleFld.setAccessible(true);
                final View textView = view.findViewById(titleFld.getInt(null));
                if (textView instanceof TextView) {
                    float textSize = ((TextView) textView).getTextSize();
                    if (textSize > 0F) {
                        textSize = toSp(AppContextHolder.getContext(), textSize);
                        titleSize = textSize;
                    }
                }
            } catch (Throwable e) {
                PushLog.e(e);
            }
        } catch (Throwable e) {
            PushLog.e(e);
            // The fallback runs only when the outer steps throw, and it fills only sizes that are
            // still 0.
            measureFallbackSizes(context);
            return;
        } finally {
            // Runs after the fallback too, turning any size still at 0 into -1 so later getters
            // don't measure again.
            if (textSize == 0F) {
                textSize = -1F;
            }
            if (titleSize == 0F) {
                titleSize = -1F;
            }
        }
    }

    private final static void measureFallbackSizes(final Context context) {
        try {
            @SuppressWarnings("deprecation")
            final TextView view = new TextView(context);
            if (textSize == 0F) {
                try {
                    view.setTextAppearance(context, android.R.style.TextAppearance_StatusBar_EventContent);
                    float textSize = view.getTextSize();
                    if (textSize > 0F) {
                        textSize = toSp(AppContextHolder.getContext(), textSize);
                        NotificationTextHelper.textSize = textSize;
                    }
                } catch (Throwable e) {
                    PushLog.e(e);
                }
            }
            if (titleSize == 0F) {
                try {
                    view.setTextAppearance(context, android.R.style.TextAppearance_StatusBar_EventContent_Title);
                    float textSize = view.getTextSize();
                    if (textSize > 0F) {
                        textSize = toSp(AppContextHolder.getContext(), textSize);
                        titleSize = textSize;
                    }
                } catch (Throwable e) {
                    PushLog.e(e);
                }
            }
        } catch (Throwable e) {
            PushLog.e(e);
        }
    }

    /**
     * Divides pixels by scaledDensity, so 42 px at a scaledDensity of 3 gives 14 sp.
     */
    private static float toSp(final Context cxt, float ppp) {
        final DisplayMetrics dm = cxt.getResources().getDisplayMetrics();
        float tmp = ppp / dm.scaledDensity;
        return tmp;
    }

    /**
     * 标示当前机型的mask码, 三位数字按三进制解析
     */
    @SuppressWarnings("UnusedAssignment")
    public static int computeStyleCode(Context context) {
        // Builds three base-3 digits: ROM support (0 below API 19, 1 supported, 2 not), default
        // title style (1 yes, 2 no) and custom title style (1 no, 2 yes). For example "111" parses
        // to 9+3+1 = 13 and "022" to 0+6+2 = 8, so results run from 4 to 26.
        String pa = "";
        // API level >= 19
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            if (RomUtil.isRomStyleSupported(context)) {
                pa = pa + "1";
            } else {
                pa = pa + "2";
            }
        } else {
            // 0.APILevel < 19
            pa = pa + "0";
        }
        if (PushConfig.isDefaultTitleStyle(context)) {
            pa = pa + "1";
        } else {
            pa = pa + "2";
        }
        if (!PushConfig.isCustomTitleStyle(context)) {
            pa = pa + "1";
        } else {
            pa = pa + "2";
        }
        if (!TextUtils.isEmpty(pa)) {
            return Integer.parseInt(pa, 3);
        }
        return -1;
    }

    /**
     * Whether the user lets this app show notifications.
     */
    public static boolean areNotificationsEnabled(Context context) {
        // Uses the support library's NotificationManagerCompat, so the check also works on older
        // API levels.
        return NotificationManagerCompat.from(context).areNotificationsEnabled();
    }
}
