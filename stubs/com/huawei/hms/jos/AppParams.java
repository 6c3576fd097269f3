// Stand-in for com.huawei.hms.jos.AppParams (HMS Core JOS): the sign-in parameters of app init.
package com.huawei.hms.jos;

import com.huawei.hms.support.account.request.AccountAuthParams;

public class AppParams {
    public AppParams(AccountAuthParams authParams) {}
}
