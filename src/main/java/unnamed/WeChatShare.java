/*
 * Shares web pages and videos to WeChat chats or the timeline through the WeChat open SDK. One
 * static IWXAPI is created lazily and then reused by every method. Whichever of getWxApi or
 * isWxAppInstalled runs first decides whether it is created with the signature-check flag. Each
 * share builds a media message with a title, description and thumbnail compressed toward 32 KB,
 * wraps it in a request with a timestamped transaction id and sends it.
 */
package unnamed;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.quararex.kids.R;
import com.quararex.kids.diservice.DiServiceApplication;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXVideoObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.ByteArrayOutputStream;

public final class WeChatShare {
    public static IWXAPI wxApi;

    public static IWXAPI getWxApi() {
        if (wxApi == null) {
            wxApi = WXAPIFactory.createWXAPI(DiServiceApplication.getInstance(), "YOUR_WECHAT_APP_ID", true);
        }
        return wxApi;
    }

    public static boolean isWxAppInstalled() {
        if (wxApi == null) {
            wxApi = WXAPIFactory.createWXAPI(DiServiceApplication.getInstance(), "YOUR_WECHAT_APP_ID");
        }
        return wxApi.isWXAppInstalled();
    }

    public static boolean supportsTimeline() {
        // Requires an installed app whose reported API level is at least the fixed threshold.
        return isWxAppInstalled() && wxApi.getWXAppSupportAPI() >= 0x21020001;
    }

    public static void shareWebpage(String webUrl, String title, String text, int scene) {
        // 初始化一个WXWebpageObject对象，填写分享的网页地址
        WXWebpageObject wXWebpageObject = new WXWebpageObject();
        wXWebpageObject.webpageUrl = webUrl;

        // 用WXWebpageObject对象初始化一个WXMediaMessage对象
        WXMediaMessage msg = new WXMediaMessage(wXWebpageObject);
        msg.title = title;
        msg.description = text;

        Resources res = DiServiceApplication.getInstance().getResources();
        // The same drawable resource is the thumbnail for every web page share.
        Bitmap bmp = BitmapFactory.decodeResource(res, R.drawable.h2);
        if (bmp != null) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            bmp.compress(Bitmap.CompressFormat.JPEG, 100, out);
            int quality = 100;
            // Re-encodes with quality lowered by 5 on each pass until the JPEG fits in 32 KB, e.g.
            // 95, then 90, then 85.
            while (out.toByteArray().length > 32 * 1024 && quality >= 0) {
                // 首先判断原图压缩之后大小是否在指定大小之内
                out.reset(); // 重置out即清空out
                quality -= 5;// 每次都减少5
                bmp.compress(Bitmap.CompressFormat.JPEG, quality, out);// 这里按quality压缩，把压缩后的数据存放到out中
            }
            // The thumbnail is attached and the bitmap recycled only when quality stayed
            // non-negative; otherwise the message goes out without thumbData.
            if (quality >= 0) {
                msg.thumbData = out.toByteArray();
                if (!bmp.isRecycled()) {
                    bmp.recycle();
                }
            }
        }
        // 构造一个Req
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransaction("webpage"); // transaction字段用于唯一标识一个请求
        req.message = msg;
        // Scene 0 sends to a chat; any other value posts to the timeline.
        if (scene == 0) {
            req.scene = SendMessageToWX.Req.WXSceneSession;// 发送给朋友
        } else {
            req.scene = SendMessageToWX.Req.WXSceneTimeline;// 发送到朋友圈
        }

        // 调用api接口发送数据到微信

        if (wxApi == null) {
            wxApi = getWxApi();
        }
        wxApi.sendReq(req);
    }

    public static void shareVideo(String videoUrl, Bitmap thumb, boolean needRecycle, String title, String text,
                                  int scene) {
        WXVideoObject video = new WXVideoObject();
        video.videoUrl = videoUrl;

        WXMediaMessage msg = new WXMediaMessage(video);
        msg.title = title;
        msg.description = text;
        // bitmapToThumb recycles the caller's bitmap when needRecycle is true, so in that case the
        // caller must not use it afterwards.
        msg.thumbData = bitmapToThumb(thumb, needRecycle);

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransaction("video"); // transaction字段用于唯一标识一个请求
        req.message = msg;
        if (scene == 0) {
            req.scene = SendMessageToWX.Req.WXSceneSession;// 发送给朋友
        } else {
            req.scene = SendMessageToWX.Req.WXSceneTimeline;// 发送到朋友圈
        }

        // 调用api接口发送数据到微信
        if (wxApi == null) {
            wxApi = getWxApi();
        }
        wxApi.sendReq(req);
    }

    /**
     * Tries lossless PNG first. If that is over 32 KB, re-encodes as JPEG at 90, 80 … 10, then
     * halves: 5, 2, 1, 0, where it stops even if still larger.
     */
    private static byte[] bitmapToThumb(Bitmap thumb, boolean needRecycle) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        thumb.compress(Bitmap.CompressFormat.PNG, 100, out);
        int quality = 90;
        while (out.toByteArray().length > 32 * 1024) {
            out.reset();
            thumb.compress(Bitmap.CompressFormat.JPEG, quality, out);
            // The check comes after encoding, so quality 0 is still tried once before the loop
            // gives up.
            if (quality == 0)
                break;
            if (quality <= 10)
                quality /= 2;
            else
                quality -= 10;
        }
        // Recycling waits until all encoding passes are done, since compress needs a live bitmap.
        if (needRecycle)
            thumb.recycle();
        byte[] finalOut = out.toByteArray();
        try {
            out.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return finalOut;
    }

    private static String buildTransaction(String type) {
        // For example, type "video" gives "video" followed by the current millisecond clock value.
        return type + System.currentTimeMillis();
    }
}
