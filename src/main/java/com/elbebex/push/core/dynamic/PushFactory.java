package com.elbebex.push.core.dynamic;

import android.content.Context;

import com.elbebex.push.common.api.IDynamic;
import com.elbebex.push.dynamic.DynamicPush;

/**
 * 创建推送的动态部分
 */
public class PushFactory {

    public static IDynamic create(Context context) {
        return new DynamicPush();
    }
}
