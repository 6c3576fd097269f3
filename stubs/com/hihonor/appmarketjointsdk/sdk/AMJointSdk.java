// Stand-in for com.hihonor.appmarketjointsdk.sdk.AMJointSdk (Honor app-market joint SDK): init checks
// its parameters and answers through the callback: success (b) once the user agreed to the privacy
// policy and an app id is given, else failure (a).
package com.hihonor.appmarketjointsdk.sdk;

import com.hihonor.appmarketjointsdk.bean.init.AppParams;
import com.hihonor.appmarketjointsdk.callback.APICallback;

public final class AMJointSdk {
    private AMJointSdk() {}

    public static void init(AppParams params, APICallback callback) {
        if (!params.userPrivacyAgreed) callback.a(-1, "user privacy not agreed");
        else if (params.appId == null || params.appId.isEmpty()) callback.a(-1, "no app id");
        else callback.b("init success");
    }
}
