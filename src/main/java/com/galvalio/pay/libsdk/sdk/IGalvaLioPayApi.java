package com.galvalio.pay.libsdk.sdk;

import android.content.Intent;

import com.galvalio.pay.libsdk.entity.PayRequest;

/**
 * <pre>
 *
 * Description:飞凡钱包支付接口
 *
 * </pre>
 */
public interface IGalvaLioPayApi {

    /**
     * 调起支付
     */
    void pay(PayRequest payRequest);

    /**
     * 处理SDK返回的意图
     */
    boolean handleIntent(Intent intent,IGalvaLioEventHandler eventHandler);

}
