package com.meituan.epassport.base.thirdparty.nationcertificate;

/**
 * Marks the screen that the national certificate check starts from; the third-party provider gets it back.
 */
public interface NationCertificateArgs {
}
