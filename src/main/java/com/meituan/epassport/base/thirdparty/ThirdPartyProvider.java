/*
 * Factory the host app registers through ThirdPartyManager.init. The proxy classes call its create
 * methods only while the provider flag is on, and they pass their constructor arguments through
 * unchanged. The two send methods return Rx Observables of an API response, built from a parameter
 * map the caller supplies.
 */
package com.meituan.epassport.base.thirdparty;

import android.net.Uri;

import com.meituan.epassport.base.network.model.EPassportApiResponse;
import com.meituan.epassport.base.network.model.NormalResponse;
import com.meituan.epassport.base.thirdparty.loginbywx.LoginByWxArgs;
import com.meituan.epassport.base.thirdparty.loginbywx.LoginByWxService;
import com.meituan.epassport.base.thirdparty.miniprogram.MiniProgramArgs;
import com.meituan.epassport.base.thirdparty.miniprogram.MiniProgramService;
import com.meituan.epassport.base.thirdparty.nationcertificate.NationCertificateArgs;
import com.meituan.epassport.base.thirdparty.nationcertificate.NationCertificateService;

import java.util.Map;

import rx.Observable;

public interface ThirdPartyProvider {

    MiniProgramService createMiniProgram(MiniProgramArgs args);

    LoginByWxService createLoginByWx(LoginByWxArgs args, int requestCode, Uri redirectUri);

    Observable<EPassportApiResponse<NormalResponse>> sendSmsCode(Map<String, String> map);

    Observable<EPassportApiResponse<NormalResponse>> sendVoiceCode(Map<String, String> map);

    NationCertificateService createNationCertificate(NationCertificateArgs args);

}
