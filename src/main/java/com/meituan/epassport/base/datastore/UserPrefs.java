/*
 * Field-by-field store of the current account: identity, bgSources, token strings with expiry
 * ints, and need-change flags. AuthDataStore writes it from a TokenBaseModel or a User and
 * rebuilds both from it.
 */
package com.meituan.epassport.base.datastore;

import java.util.List;

public interface UserPrefs extends DataStore {
    void setBizAcctId(int id);

    int getBizAcctId();

    void setLogin(String login);

    String getLogin();

    void setMaskMobile(String maskMobile);

    String getMaskMobile();

    void setName(String name);

    String getName();

    void setContact(String contact);

    String getContact();

    void setBgSources(List<Integer> sources);

    List<Integer> getBgSources();

    void setAccessToken(String accessToken);

    String getAccessToken();

    void setRefreshToken(String refreshToken);

    String getRefreshToken();

    /**
     * Set from AccessToken.getExpireIn and read back into a new AccessToken by buildTokenModel.
     */
    void setExpireIn(int expiresIn);

    int getExpireIn();

    void setRefreshIn(int refreshExpireIn);

    int getRefreshIn();

    /**
     * Among AuthDataStore's methods, only saveTokenModel writes these flags and only
     * buildTokenModel reads them.
     */
    void setNeedChangePassword(boolean needChangePassword);

    boolean isNeedChangePassword();

    void setNeedChangeLogin(boolean needChangeLogin);

    boolean isNeedChangeLogin();

    void setNeedChangeName(boolean needChangeName);

    boolean isNeedChangeName();

    void setNeedChangeContact(boolean needChangeContact);

    boolean isNeedChangeContact();

    void setNeedBindMobile(boolean needBindMobile);

    boolean isNeedBindMobile();

    void setNeedChangeRepetition(boolean needChangeRepetition);

    boolean isNeedChangeRepetition();
}
