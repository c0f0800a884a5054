// Stand-in for the passport SDK's signed-in user record (not in the sources): the account id and
// session token that UserCenter keeps and its readers take by field.
package com.meituan.passport.pojo;

public class User {
    public long id;
    public String token;
}
