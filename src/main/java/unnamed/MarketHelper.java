package unnamed;

import android.content.Intent;
import android.net.Uri;

import com.quararex.kids.jalvelin.JalveLinApplication;

public final class MarketHelper {
    public static void openAppMarket() {
        Uri uri = Uri.parse("market://details?id=" + JalveLinApplication.getInstance().getPackageName());
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        if (ProcessUtil.resolveActivity(intent) != null) {
            // NEW_TASK is needed because the activity is started from the application context
            // rather than from an Activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            JalveLinApplication.getInstance().startActivity(intent);
        } else {
            //如果uri不能解析，就解析search
            intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse("market://search?q=" + JalveLinApplication.getInstance().getPackageName()));
            if (ProcessUtil.resolveActivity(intent) != null) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                JalveLinApplication.getInstance().startActivity(intent);
            } else {
                ToastUtil.showShort("您的手机没有安装Android应用市场");
            }
        }
    }
}
