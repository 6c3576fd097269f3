// Stand-in for com.hihonor.appmarketjointsdk.bean.init.AppParams (Honor app-market joint SDK): the
// init parameters, made with its Builder.
package com.hihonor.appmarketjointsdk.bean.init;

public class AppParams {
    public final boolean logEnabled;
    public final String appId;
    public final boolean userPrivacyAgreed;

    private AppParams(Builder builder) {
        logEnabled = builder.logEnabled;
        appId = builder.appId;
        userPrivacyAgreed = builder.userPrivacyAgreed;
    }

    public static class Builder {
        private boolean logEnabled;
        private String appId;
        private boolean userPrivacyAgreed;

        public Builder enableLog(boolean enable) { logEnabled = enable; return this; }

        public Builder appId(String appId) { this.appId = appId; return this; }

        public Builder setUserPrivacyState(boolean agreed) { userPrivacyAgreed = agreed; return this; }

        public AppParams build() { return new AppParams(this); }
    }
}
