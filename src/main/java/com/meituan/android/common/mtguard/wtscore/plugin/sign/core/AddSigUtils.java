/*
 * Adds signature headers to an outgoing HTTP request. Each public method forwards to
 * addSigProcessor, which wraps the request pieces in an anonymous CandyBaseMaterial. A
 * CandyPreprocessor then rebuilds the request URI and computes the mtgsig header. That header,
 * plus siua and mtgdfpid when they are absent, is written into the caller's addHeaderMap. The
 * caller should send the returned URI, which is the unchanged input when MTGuard is not ready.
 */
package com.meituan.android.common.mtguard.wtscore.plugin.sign.core;

import android.text.TextUtils;

import com.meituan.android.common.dfingerprint.raptor.RaptorUtil;
import com.meituan.android.common.mtguard.MTGuard;
import com.meituan.android.common.utils.mtguard.MTGLog.MTGuardLog;

import java.net.URI;
import java.util.Locale;
import java.util.Map;

public class AddSigUtils {
    /**
     * GET form: there is no body and no verb, so the method defaults to GET and no original
     * headers are passed.
     */
    public static URI get(URI originRawUri, String ua, String contentType, Map<String, String> addHeaderMap) {
        return addSigProcessor(originRawUri, false, null, ua, contentType, addHeaderMap, null, null);
    }

    /**
     * POST form: the method defaults to POST. originalHeaderMap lets a gzip content-encoding
     * header keep the body out of parameter parsing.
     */
    public static URI post(URI originRawUri, byte[] postContent, String ua, String contentType, Map<String, String> addHeaderMap, Map<String, String> originalHeaderMap) {
        return addSigProcessor(originRawUri, true, postContent, ua, contentType, addHeaderMap, null, originalHeaderMap);
    }

    /**
     * A non-empty verb replaces the POST default, upper-cased with the root locale.
     */
    public static URI other(URI originRawUri, byte[] postContent, String ua, String contentType, Map<String, String> addHeaderMap, String verb, Map<String, String> originalHeaderMap) {
        return addSigProcessor(originRawUri, true, postContent, ua, contentType, addHeaderMap, verb, originalHeaderMap);
    }

    private static URI addSigProcessor(final URI originRawUri, final boolean isPost, final byte[] postContent, final String ua, final String contentType, final Map<String, String> addHeaderMap, final String verb, final Map<String, String> originalHeaderMap) {
        URI processUri = originRawUri;
        long start = System.currentTimeMillis();
        // Both flags must be set. Otherwise "errno -2001" is logged and the original URI is
        // returned untouched.
        if (MTGuard.isLoaded && MTGuard.initSuccess) {
            CandyBaseMaterial candyMaterial = new CandyBaseMaterial() {
                @Override
                protected URI getFinalUri() {
                    return originRawUri;
                }

                @Override
                protected boolean isPost() {
                    return isPost;
                }

                @Override
                public byte[] getPostContent() {
                    return postContent;
                }

                @Override
                public String getUserAgent() {
                    return ua;
                }

                @Override
                public String getContentType() {
                    return contentType;
                }
            };
            if (!TextUtils.isEmpty(verb)) {
                candyMaterial.setHttpMethod(verb.toUpperCase(Locale.ROOT));
            }
            CandyPreprocessor candyPreprocessor = new CandyPreprocessor(candyMaterial);
            // From here on, a failure to rebuild the URI returns null rather than the original
            // URI.
            processUri = null;
            try {
                processUri = candyPreprocessor.getRequestUri();
            } catch (Throwable e) {
                MTGuardLog.error(e);
            }
            // Headers must be set before getMtgSigHeaders, because the gzip check that decides
            // whether a form body is parsed reads them.
            candyMaterial.setHeaders(originalHeaderMap);
            Map<String, String> mtgSigMap = null;
            try {
                mtgSigMap = candyPreprocessor.getMtgSigHeaders();
            } catch (Throwable e) {
                MTGuardLog.error(e);
            }

            if (mtgSigMap != null) {
                // addHeaderMap is the output, so it must be non-null and mutable; the signature
                // map overwrites any existing keys. If signing failed, nothing is added, not even
                // siua or mtgdfpid.
                addHeaderMap.putAll(mtgSigMap);
                try {
                    if (!addHeaderMap.containsKey("siua")) {
                        byte[] siuaJson = MTGuard.siuaCache();
                        if (siuaJson != null) {
                            // The cached siua bytes are decoded as UTF-8. The checked exception
                            // this String constructor declares is why the block is wrapped in a
                            // try.
                            addHeaderMap.put("siua", new String(siuaJson, "utf-8"));
                        }
                    }
                    if (!(addHeaderMap.containsKey("mtgdfpid") || TextUtils.isEmpty(MTGuard.DfpId))) {
                        addHeaderMap.put("mtgdfpid", MTGuard.DfpId);
                    }
                } catch (Exception e) {
                }
            }
            RaptorUtil.raptorFakeAPI("addSigProcessor", System.currentTimeMillis() - start);
        } else {
            MTGuardLog.error(MTGuardLog.TAG, "errno -2001");
        }

        return processUri;
    }
}
