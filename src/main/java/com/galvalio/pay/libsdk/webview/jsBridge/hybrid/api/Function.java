/*
 * Contract for each native action the page can call: call turns page parameters into a Result, and
 * isAsync tells JsCallJava whether to run it in a FunctionAsyncTask or directly on the calling
 * thread.
 */
package com.galvalio.pay.libsdk.webview.jsBridge.hybrid.api;

import com.galvalio.pay.libsdk.webview.jsBridge.hybrid.api.entity.Parameters;
import com.galvalio.pay.libsdk.webview.jsBridge.hybrid.api.entity.Result;

public interface Function {
    /**
     * 网页调用app方法具体实现
     *
     * @param params 从网页获取的参数
     * @return 返回App的结果参数回调；
     * 若返回null，则JsCallJava不会回调网页；
     * 若返回的result列表执行result.getCode()==0，|result.getCode()==-1，网页调用JsCallJava会回调到网页指定的返回相关状态
     */
    Result call(Parameters params);

    /**
     * 返回设置该Function的运行情况，true（异步运行），false（同步运行）
     *
     * @return
     */
    boolean isAsync();
}
