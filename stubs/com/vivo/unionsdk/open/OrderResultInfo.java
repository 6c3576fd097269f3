// Stand-in for com.vivo.unionsdk.open.OrderResultInfo (vivo union SDK): the order a payment answer is
// about; transNo is vivo's transaction number (none when nothing was paid).
package com.vivo.unionsdk.open;

public class OrderResultInfo {
    private final String cpOrderNumber;
    private final String transNo;

    public OrderResultInfo(String cpOrderNumber, String transNo) {
        this.cpOrderNumber = cpOrderNumber;
        this.transNo = transNo;
    }

    public String getCpOrderNumber() { return cpOrderNumber; }

    public String getTransNo() { return transNo; }
}
