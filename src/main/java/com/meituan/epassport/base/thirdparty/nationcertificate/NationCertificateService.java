/*
 * Provider-built service that starts verification, returns a certificate number and controls
 * loading.
 */
package com.meituan.epassport.base.thirdparty.nationcertificate;

import com.meituan.epassport.base.LoadingView;

public interface NationCertificateService extends LoadingView {

    String getCertificateNo();

    void startVerification();
}
