// Stand-in for the passport SDK's logout check answer (not in the sources): whether the logout may
// go on, and why not.
package com.meituan.passport.pojo;

public class LogoutResult {
    public boolean canLogout;
    public String message;
}
