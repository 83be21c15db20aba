/*
 * Single entry point that hands callers an IGalvaLioPayApi backed by GalvaLioPayApiImpl, which
 * stays package-private.
 */
package com.galvalio.pay.libsdk.sdk;

import android.content.Context;

/**
 * <pre>
 *
 * Description:IGalvaLioPayApi对象工厂类
 *
 * </pre>
 */
public class GalvaLioPayApiFactory {

    /**
     * 创建IGalvaLioPayApi实例
     * @param context 上下文
     * @return IGalvaLioPayApi对象
     */
    public static IGalvaLioPayApi createGalvaLioPayApi(Context context){
        return new GalvaLioPayApiImpl(context);
    }

}
