// Stand-in for the passport SDK's logout request (not in the sources): what a logout check is
// asked about.
package com.meituan.passport.pojo;

public class LogoutInfo {
}
