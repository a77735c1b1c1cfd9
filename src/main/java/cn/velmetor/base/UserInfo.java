/*
 * The current user; a lookup is translated only when it has a token.
 */
package cn.velmetor.base;

public class UserInfo {
    private String token;

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
