// Stand-in for com.hihonor.appmarketjointsdk.callback.APICallback (Honor app-market joint SDK), whose
// shipped methods carry the short names a (failure) and b (success).
package com.hihonor.appmarketjointsdk.callback;

public interface APICallback {
    void a(int code, String message);

    void b(String resultMessage);
}
