// Stand-in for com.vivo.unionsdk.open.VivoUnionSDK (vivo union SDK). No vivo cashier runs here, so a
// payment ends cancelled (-1), or failed (-100) before initSdk; only a test may set another answer
// (setPayResult). Answers come on the main thread. Order reports have no vivo server to go to.
package com.vivo.unionsdk.open;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.List;

public final class VivoUnionSDK {
    private static boolean initialized;
    private static int payResult = -1;
    private static String transNo;

    private VivoUnionSDK() {}

    /** For tests only: the code (and transaction number) that the next payments answer. */
    public static void setPayResult(int code, String transactionNo) {
        payResult = code;
        transNo = transactionNo;
    }

    public static void initSdk(Context context) { initialized = true; }

    public static void payNowV2(Activity activity, VivoPayInfo info, VivoPayCallback callback, int payMode) {
        int code = initialized ? payResult : -100;
        OrderResultInfo result = new OrderResultInfo(info.getCpOrderNo(), code == 0 ? transNo : null);
        new Handler(Looper.getMainLooper()).post(() -> callback.onVivoPayResult(code, result));
    }

    public static void reportOrderComplete(List<String> transNos, boolean isSdkNotify) {}
}
