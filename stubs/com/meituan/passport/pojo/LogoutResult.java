// Stand-in for the passport SDK's logout check answer (not in the sources).
package com.meituan.passport.pojo;

public class LogoutResult {
}
