/*
 * Activity that WeChat opens to deliver results. onCreate and onNewIntent pass the intent to the
 * API from WeChatShare, which calls back onReq or onResp. The activity finishes when the intent is
 * not handled and after either callback. Only a successful sign-in reply is forwarded, as a
 * NameHolder with the auth code posted on the default EventBus; share replies and failures just
 * finish.
 */
package com.quararex.kids.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

import org.greenrobot.eventbus.EventBus;

import unnamed.NameHolder;
import unnamed.WeChatShare;

/**
 * 微信回调：登录授权和分享的结果由微信打开本页面送回。
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!WeChatShare.getWxApi().handleIntent(getIntent(), this)) {
            finish();
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent current for a reused instance.
        setIntent(intent);
        if (!WeChatShare.getWxApi().handleIntent(intent, this)) {
            finish();
        }
    }

    @Override
    public void onReq(BaseReq req) {
        finish();
    }

    @Override
    public void onResp(BaseResp resp) {
        // 登录成功：授权码交给等待登录结果的页面（CacheFragment.onLoginFinish）
        if (resp instanceof SendAuth.Resp && resp.errCode == BaseResp.ErrCode.ERR_OK) {
            EventBus.getDefault().post(new NameHolder(((SendAuth.Resp) resp).code));
        }
        finish();
    }
}
