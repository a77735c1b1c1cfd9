/*
 * Holds the current thread's user; an unset thread gets a user with no token.
 */
package cn.velmetor.util;

import cn.velmetor.base.UserInfo;

public class UserProvider {
    private static final ThreadLocal<UserInfo> USER = ThreadLocal.withInitial(UserInfo::new);

    public static UserInfo getUser() {
        return USER.get();
    }

    public static void setUser(UserInfo userInfo) {
        USER.set(userInfo);
    }
}
