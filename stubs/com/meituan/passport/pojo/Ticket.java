// Stand-in for the passport SDK's ticket (not in the sources): the answer of a password reset
// check.
package com.meituan.passport.pojo;

public class Ticket {
}
