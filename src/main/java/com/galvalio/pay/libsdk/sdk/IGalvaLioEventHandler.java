package com.galvalio.pay.libsdk.sdk;

import com.galvalio.pay.libsdk.entity.PayResult;

/**
 * <pre>
 *
 * Description:事件处理接口
 *
 * </pre>
 */
public interface IGalvaLioEventHandler {

    /**
     * 当支付结束的时候调用
     */
    void onResponse(PayResult payResult);
}
