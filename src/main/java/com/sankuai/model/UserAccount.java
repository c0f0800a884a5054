/*
 * Exposes the current user's numeric id and session token.
 */
package com.sankuai.model;

public interface UserAccount {

    public long getUserId();

    public String getToken();
}
