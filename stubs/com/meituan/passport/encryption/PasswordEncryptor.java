// Stand-in for the passport SDK's password encryption (the server's key did not come with the
// sources): the password is sent as given.
package com.meituan.passport.encryption;

public final class PasswordEncryptor {
    private PasswordEncryptor() {
    }

    public static String encrypt(String password) {
        return password;
    }
}
