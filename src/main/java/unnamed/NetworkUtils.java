/*
 * Three checks on the application's ConnectivityManager, each looking only at the active network
 * and keeping no state between calls; each returns false when the service or the active network is
 * missing.
 */
package unnamed;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.quararex.kids.jalvelin.JalveLinApplication;

public final class NetworkUtils {

    /**
     * 判断网络是否可用
     *
     * @return true/false
     */
    public static boolean isNetworkConnected() {
        ConnectivityManager cm =
                (ConnectivityManager) JalveLinApplication.getInstance().getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm != null) {
            NetworkInfo activeNetworkInfo = cm.getActiveNetworkInfo();
            if (activeNetworkInfo != null) {
                return activeNetworkInfo.isConnected();
            }
        }
        return false;
    }

    /**
     * WIFI是否连接上
     *
     * @return true/false
     */
    public static boolean isWifiConnected() {
        ConnectivityManager connManager =
                (ConnectivityManager) JalveLinApplication.getInstance().getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connManager != null) {
            NetworkInfo activeNetworkInfo = connManager.getActiveNetworkInfo();
            // A connected Wi-Fi network that is not the active one still yields false.
            if (activeNetworkInfo != null && activeNetworkInfo.getType() == ConnectivityManager.TYPE_WIFI)
                return activeNetworkInfo.isConnected();
        }
        return false;
    }

    /**
     * 移动网络是否连接上
     *
     * @return true/false
     */
    public static boolean isMobileConnected() {
        ConnectivityManager connManager =
                (ConnectivityManager) JalveLinApplication.getInstance().getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connManager != null) {
            NetworkInfo activeNetworkInfo = connManager.getActiveNetworkInfo();
            // The same rule applies here: this returns false while Wi-Fi is the active network,
            // even if mobile data is up.
            if (activeNetworkInfo != null && activeNetworkInfo.getType() == ConnectivityManager.TYPE_MOBILE)
                return activeNetworkInfo.isConnected();
        }
        return false;
    }
}
