/*
 * Process-wide hub of the upgrade SDK, held in one static instance. It keeps the context, the
 * registration config, one UpgradeInfo per check point and an ordered list of TypedHandlers.
 * dispatchMessage routes each Message by its what value to the first registered handler that
 * accepts it; strategy steps and the download receiver use this to pass events. init has to run
 * first, because getContext and checkUpgrade rely on the stored context.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.os.Message;

import com.elbebex.push.common.utils.AppUtil;
import com.elbebex.sdk.upgrade.ui.ProgressAct;
import com.wifi.openapi.common.log.WkLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

public final class UpgradeManager {
    static UpgradeManager instance = new UpgradeManager();

    private Context context;
    private boolean enabled = false;
    private Downloader downloader;
    /**
     * Registration order matters: dispatchMessage delivers to the earliest matching handler, and a
     * handler added twice appears twice.
     */
    private ArrayList handlers = new ArrayList();

    /**
     * Maps check point strings to UpgradeInfo; getUpgradeInfo returns null for an unknown key.
     */
    HashMap upgradeInfos = new HashMap();
    /**
     * Set by checkUpgrade to block overlapping checks.
     */
    boolean busy = false;
    private ServerConfig versionInfo;
    private long lastCheckTime = -1L;
    /**
     * Accepts message type 1, the type that sendUpgradeInfo dispatches.
     */
    TypedHandler checkHandler = new UpgradeInfoHandler(this, new int[]{1});


    /**
     * Starts the SDK: the application context and the app's registration info.
     */
    public static void init(Context context, ServerConfig config) {
        // Stores the application context rather than the caller's, so the reference is not tied to
        // a single activity.
        instance.context = context.getApplicationContext();
        instance.versionInfo = config;
    }

    /**
     * Checks for an upgrade at checkPoint: registers the check handler and opens the checking
     * screen. Nothing happens while an earlier check is still running.
     */
    public static void checkUpgrade(String checkPoint) {
        if (instance.busy) {
            return;
        }
        instance.busy = true;
        registerHandler(instance.checkHandler);
        Intent intent = new Intent(instance.context, ProgressAct.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("checkPoint", checkPoint);
        ActivityLauncher.startActivitySafely(instance.context, intent);
    }

    public static synchronized Downloader getDownloader() {
        return instance.downloader;
    }

    public static UpgradeInfo getUpgradeInfo(String checkPoint) {
        WkLog.d("mInstance.upgradeInfos " + instance.upgradeInfos + instance);
        return (UpgradeInfo) instance.upgradeInfos.get(checkPoint);
    }

    public static UpgradeResult getUpgradeResult(String checkPoint) {
        UpgradeInfo upgradeInfo = getUpgradeInfo(checkPoint);
        return toUpgradeResult(upgradeInfo);
    }

    public static ServerConfig getVersionInfo() {
        return instance.versionInfo;
    }

    public static UpgradeManager getInstance() {
        return instance;
    }

    /**
     * Returns an empty result, with hasNewVersion false, for a null info, a resultCode other than
     * "0", or a server versionCode not above the installed one. Example: installed 12 and server
     * 13 copies the fields, while installed 13 and server 13 does not. isForceUpgrade needs both
     * downloadStyle and alertStyle to be 2.
     */
    public static UpgradeResult toUpgradeResult(UpgradeInfo upgradeInfo) {
        UpgradeResult result = new UpgradeResult();
        int localCode = AppUtil.getAppVersionCode(instance.context);
        if (upgradeInfo != null) {
            if (("0".equals(upgradeInfo.resultCode))
                    && (localCode < upgradeInfo.versionCode)) {
                result.alertMessage = upgradeInfo.alertMessage;
                result.alertTitle = upgradeInfo.alertTitle;
                result.apkMD5 = upgradeInfo.apkMD5;
                result.apkSize = upgradeInfo.apkSize;
                result.cancelString = upgradeInfo.cancelString;
                result.checkPoint = upgradeInfo.checkPoint;
                result.upgradeHint = upgradeInfo.upgradeHint;
                result.downloadUrl = upgradeInfo.downloadUrl;
                result.hasNewVersion = true;
                result.versionCode = upgradeInfo.versionCode;
                result.versionName = upgradeInfo.versionName;
                if ((upgradeInfo.downloadStyle == 2)
                        && (upgradeInfo.alertStyle == 2)) {
                    result.isForceUpgrade = true;
                }
            }
        }

        return result;
    }

    public static boolean isEnabled() {
        return instance.enabled;
    }

    /**
     * Appends without checking for duplicates; unregisterHandler removes only the first
     * occurrence.
     */
    public static void registerHandler(TypedHandler handler) {
        instance.handlers.add(handler);
    }

    public static Context getContext() {
        return instance.context;
    }

    public static void sendUpgradeInfo(UpgradeInfo upgradeInfo) {
        WkLog.d("sendUpgradeInfo" + upgradeInfo);
        Message msg = new Message();
        msg.what = 1;
        msg.obj = upgradeInfo;
        dispatchMessage(msg);
    }

    /**
     * Walks handlers in registration order, and each handler's type list in order. The first
     * handler listing msg.what gets a copy posted to its queue, so its handleMessage runs later
     * and not inside this loop. A message that no handler accepts is dropped.
     */
    public static void dispatchMessage(Message msg) {
        Iterator handlerIterator = instance.handlers.iterator();

        nextHandler:
        while (true) {
            while (handlerIterator.hasNext()) {
                TypedHandler handler = (TypedHandler) handlerIterator.next();
                Iterator iterators = handler.getMessageTypes().iterator();
                int type;
                do {
                    if (!iterators.hasNext()) {
                        // The type list ran out without a match, so the search moves to the next
                        // handler.
                        continue nextHandler;
                    }

                    type = ((Integer) iterators.next()).intValue();
                    WkLog.d("disPatch message " + type + " msg.what " + msg.what);
                } while (type != msg.what);

                // Only the first handler registered for this message type receives it.
                Message copy = Message.obtain();
                // Copies what, arg1, arg2, obj and the bundle data into a pooled Message, so the
                // caller's msg itself is never queued.
                copy.copyFrom(msg);
                handler.sendMessage(copy);
                return;
            }

            return;
        }
    }

    public static void unregisterHandler(TypedHandler handler) {
        instance.handlers.remove(handler);
    }


}
