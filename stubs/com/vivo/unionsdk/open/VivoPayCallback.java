// Stand-in for com.vivo.unionsdk.open.VivoPayCallback (vivo union SDK): code 0 paid, -1 cancelled,
// other codes failed.
package com.vivo.unionsdk.open;

public interface VivoPayCallback {
    void onVivoPayResult(int code, OrderResultInfo info);
}
