// Stand-in for the QQ SDK's session token: the session is valid while it holds an openid.
package com.tencent.connect.auth;

public class QQToken {

    private String openId;

    public String getOpenId() {
        return openId;
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }
}
