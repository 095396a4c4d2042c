/*
 * Reads and writes one boolean under is_login through PrefsUtil; false is passed as the default
 * when nothing is stored. LoginHelper.startLogin sets it true.
 */
package com.braretix.headline.utils;

import com.jufeng.common.util.PrefsUtil;

/** Whether the user is signed in, kept in the app's preferences. */
public class LoginUtils {
    private static final String LOGIN_KEY = "is_login";

    public static boolean isLogin() {
        return PrefsUtil.getInstance().get(LOGIN_KEY, false);
    }

    public static void setLogin(boolean login) {
        PrefsUtil.getInstance().put(LOGIN_KEY, login);
    }
}
