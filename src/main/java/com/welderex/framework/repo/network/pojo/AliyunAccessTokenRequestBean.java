package com.welderex.framework.repo.network.pojo;

import com.squareup.moshi.JsonClass;

/**
 * The server's answer to an access-token request, read by AliyunAccessTokenRequestBeanJsonAdapter.
 * Written in Java so that Moshi reads the nested token reflectively.
 */
@JsonClass(generateAdapter = true, generator = "hand-written")
public class AliyunAccessTokenRequestBean extends AppBaseRequestBean {
    private AliyunAccessTokenInfo token;

    public AliyunAccessTokenInfo getToken() {
        return token;
    }

    public void setToken(AliyunAccessTokenInfo token) {
        this.token = token;
    }

    /**
     * The token and the time it expires, in seconds.
     */
    public static class AliyunAccessTokenInfo {
        public String id;
        public long expireTime;
    }
}
