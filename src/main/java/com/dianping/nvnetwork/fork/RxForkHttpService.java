/*
 * Picks a backend for each request and runs it there: the plain HTTP service, or the failover
 * service built over that HTTP service and the fork tunnel. One process-wide instance holds the
 * three backends in static fields. The constructor creates the tunnel and failover service only in
 * the main process or when multi-process support is on, so either may be null, and selection then
 * falls back to the HTTP service. exec adds a Content-Type when needed, calls selectService, posts
 * a debug counter for the chosen kind and delegates. Within selectService, tunnel code 2 means
 * failover and every other code means HTTP.
 */
package com.dianping.nvnetwork.fork;

import android.content.Context;
import android.text.TextUtils;

import com.dianping.nvnetwork.NVGlobal;
import com.dianping.nvnetwork.NVGlobalConfig;
import com.dianping.nvnetwork.Request;
import com.dianping.nvnetwork.debug.NVDebugEvent;
import com.dianping.nvnetwork.debug.NVDebugEventCode;
import com.dianping.nvnetwork.failover.RxFailoverHttpService;
import com.dianping.nvnetwork.http.RxHttpService;
import com.dianping.nvnetwork.http.impl.RxDefaultHttpService;
import com.dianping.nvnetwork.tunnel2.RxForkTunnelService;
import com.dianping.nvnetwork.util.UtilTool;

import java.io.InputStream;
import java.net.URL;
import java.util.List;
import java.util.Map;

import rx.Observable;

/**
 * 分发httpservice
 * 在cip建立的情况下也有可能选择使用httpservice
 */
public class RxForkHttpService implements RxHttpService {


    /**
     * Volatile so that the double-checked locking in instance(Context) never hands out a
     * half-built object.
     */
    public static volatile RxForkHttpService instance = null;

    public static RxForkHttpService instance(Context context) {
        if (instance == null) {
            synchronized (RxForkHttpService.class) {
                if (instance == null) {
                    // Built from the application context so the singleton does not keep the
                    // caller's own context.
                    instance = new RxForkHttpService(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    /**
     * Each static backend is filled only while it is still null.
     */
    private RxForkHttpService(Context context) {
        Context c = context.getApplicationContext();
        if (httpService == null) {
            httpService = new RxDefaultHttpService();
        }
        // Tunnel and failover use the same process condition, so the failover service exists only
        // when the tunnel was created under it.
        boolean isMainProcess = com.dianping.networklog.ProcessUtils.isMainProcess(c);
        if (tunnel == null) {
            if (isMainProcess || NVGlobal.multiProcessSupport()) {
                tunnel = new RxForkTunnelService(c);
            }
        }
        if (failoverHttpService == null) {
            if (isMainProcess || NVGlobal.multiProcessSupport()) {
                failoverHttpService = new RxFailoverHttpService(httpService, tunnel);
            }
        }
    }

    private static RxForkTunnelService tunnel;
    private static RxDefaultHttpService httpService;
    private static RxFailoverHttpService failoverHttpService;

    /**
     * Returns -10000 without asking the tunnel when the NIO tunnel is configured or no tunnel was
     * created.
     */
    public int tunnelStatus() {
        if (NVGlobalConfig.instance().isUseNioTunnel() || tunnel == null) {
            return -10000;
        }
        return tunnel.tunnelStatus();
    }

    @Override
    public Observable<com.dianping.nvnetwork.Response> exec(Request req) {
        Observable<com.dianping.nvnetwork.Response> o = null;
        try {
            // The header name is matched ignoring case. In debug builds a body without
            // Content-Type raises AssertionError; that is an Error, so the catch below does not
            // turn it into an error Observable and it reaches the caller.
            if (req.input() != null && (req.headers() == null || !mapContainsKeyIgnoreCase(req.headers(),
                    "Content-Type"))) {
                if (NVGlobal.debug()) {
                    com.dianping.nvnetwork.util.Log.e("request body is not empty and must be set http header " +
                            "Content-Type");
                    throw new AssertionError("request body is not empty and must be set http header Content-Type");
                }
                req.addHeaders("Content-Type", "application/x-www-form-urlencoded");
            }
            RxHttpService service = selectService(req);
            // Failover counts as a CIP request; every other backend counts as an HTTP request.
            if (service instanceof RxFailoverHttpService) {
                NVDebugEvent.post(NVDebugEventCode.NV_DEBUG_EVENT_CODE_SHARK_CIP_REQUEST_COUNT_ADD);
            } else {
                NVDebugEvent.post(NVDebugEventCode.NV_DEBUG_EVENT_CODE_SHARK_HTTP_REQUEST_COUNT_ADD);
            }
            o = service.exec(req);
        } catch (Exception e) {
            e.printStackTrace();
            o = Observable.error(e);
        }
        return o;
    }
    
    /**
     * Null map gives false; otherwise every key is scanned linearly.
     */
    private boolean mapContainsKeyIgnoreCase(Map<String, String> map, String searchKey) {
        if (map != null) {
            for (Map.Entry<String, String> entry : map.entrySet()) {
                if (entry.getKey().equalsIgnoreCase(searchKey)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Skips selectService and the Content-Type check, so the caller's code alone picks the
     * backend; the int parameter hides the static tunnel field.
     */
    public Observable<com.dianping.nvnetwork.Response> exec(Request request, int tunnel) {
        RxHttpService service = getDefaultTunnel(tunnel);
        if (service instanceof RxFailoverHttpService) {
            NVDebugEvent.post(NVDebugEventCode.NV_DEBUG_EVENT_CODE_SHARK_CIP_REQUEST_COUNT_ADD);
        } else {
            NVDebugEvent.post(NVDebugEventCode.NV_DEBUG_EVENT_CODE_SHARK_HTTP_REQUEST_COUNT_ADD);
        }
        return service.exec(request);
    }

    /**
     * Gives failover only if all of these hold: the green-name list is non-empty, the tunnel code
     * is 2 (a debug forced code overrides the config), the TCP tunnel is open, the entry matches,
     * and encryption is available and not closed. Callers pass host plus path, so with ["a.com"]
     * the command "a.com/x" does not match, while a list of exactly ["*"] matches everything.
     */
    private RxHttpService supportHttpsGreenNameList(String host) {
        NVGlobalConfig config = NVGlobalConfig.instance();
        List<String> greenNameList = config.getHttpsGreenNameList();
        int defaultTunnel = config.getDefaultTunnel();
        if (NVGlobal.debug() && NVGlobal.forceTunnel() != -1) {
            defaultTunnel = NVGlobal.forceTunnel();
        }
        if (greenNameList == null || greenNameList.isEmpty()) {
            return httpService;
        }

        if (defaultTunnel == 4) {
            return httpService;
        }
        // 这里使用httpservice做强制降级
        if (config.isCloseTcpTunnel()) {// 强制http
            return httpService;
        }
        if ((greenNameList.contains(host) || (greenNameList.size() == 1 && greenNameList.contains("*"))) && (defaultTunnel == 2) && config.isEncriptVersion() && !config.isCloseEncrypt()) {
            return failoverHttpService != null ? failoverHttpService : httpService;
        }
        return httpService;
    }

    /**
     * The same entry and encryption test as above, but without the tunnel-code and TCP-closed
     * checks; a null or empty list gives false.
     */
    private boolean isSupportHttpsGreenNameList(String host) {
        NVGlobalConfig config = NVGlobalConfig.instance();
        List<String> greenNameList = config.getHttpsGreenNameList();
        if (greenNameList == null) {
            return false;
        }
        if ((greenNameList.contains(host) || (greenNameList.size() == 1 && greenNameList.contains("*"))) && (config.isEncriptVersion() && !config.isCloseEncrypt())) {
            return true;
        }
        return false;
    }

    /**
     * Checks run in a fixed order and the first decisive one wins: large body, path suffix, host
     * whitelist, debug forced tunnel, the HTTP special list, the CIP special list, and then the
     * HTTPS green list or the default tunnel.
     */
    protected RxHttpService selectService(Request request) throws Exception{
        RxHttpService ret = null;
        InputStream input = request.input();
        // available() is only the stream's estimate of the readable bytes; a body larger than the
        // configured maximum goes to HTTP.
        if (input != null && input.available() > NVGlobalConfig.instance().getMaxpostdata()) {//大的post数据走httpservice
            ret = httpService;
        } else {
            String url = request.url();
            URL u = new URL(request.url());
            String hostName = u.getHost();
            String commandName = u.getPath();
            NVGlobalConfig config = NVGlobalConfig.instance();
            String command = hostName + commandName;
            {
                List<String> contentTypes = config.getContentType();
                boolean contain = false;
                if (contentTypes != null) {
                    for (String tp : contentTypes) {
                        // A suffix test on the path: an entry ".png" matches "/img/a.png".
                        if (commandName != null && commandName.endsWith(tp)) {
                            contain = true;
                            break;
                        }
                    }
                }
                if (contain) {//选择走httpservice
                    ret = httpService;
                } else {
                    // When all hosts are verified the whitelist is skipped; otherwise the host
                    // must equal an entry exactly, with case counted, and null entries are
                    // ignored.
                    boolean matchWhite = config.isAllHostVerify();
                    if (!matchWhite) {
                        List<String> filters = config.getWhiteHosts();
                        if (filters != null) {
                            for (String sFilter : filters) {
                                if (sFilter == null)
                                    continue;
                                if (hostName.equals(sFilter)) {
                                    matchWhite = true;
                                    break;
                                }
                            }
                        }
                    }
                    if (!matchWhite) {
                        ret = httpService;
                    }else {
                        // In debug with a forced code, HTTPS still passes the green-name check,
                        // which uses that same forced code, and plain HTTP maps the code directly.
                        if (NVGlobal.debug() && NVGlobal.forceTunnel() != -1) {
                            com.dianping.nvnetwork.util.Log.d("force select nioTunnel :" + tunnel(NVGlobal.forceTunnel()));
                            if (UtilTool.isHttps(url)) {// 仅https走绿名单
                                ret = supportHttpsGreenNameList(command);
                            } else {//使用debug配置的tunnel
                                ret = getDefaultTunnel(NVGlobal.forceTunnel());
                            }
                        } else {
                            List<String> httpSpecialList = config.getHttpSpecialList();
                            // Skipped when the default tunnel is already 3, the HTTP code, since
                            // the list could only confirm HTTP; a case-insensitive prefix match
                            // returns HTTP at once.
                            if (needCheckSpecialList(httpSpecialList, config.getDefaultTunnel(),
                                    3)) {
                                boolean isSpecial = false;
                                for (String special : httpSpecialList) {
                                    if (isEqualWith(command, special)) {
                                        isSpecial = true;
                                        break;
                                    }
                                }
                                if (isSpecial) {
                                    return httpService;
                                }
                            }
                            List<String> cipSpCList = config.getCipSpecialList();
                            // Consulted only when failover exists, the TCP tunnel is open and the
                            // default tunnel is not already 2.
                            if (failoverHttpService != null && !config.isCloseTcpTunnel()
                                    && needCheckSpecialList(cipSpCList, config.getDefaultTunnel(), 2)) {
                                boolean isSpecial = false;
                                for (String cipSpc : cipSpCList) {
                                    if (isEqualWith(command, cipSpc)) {
                                        isSpecial = true;
                                        break;
                                    }
                                }

                                if (isSpecial) {// 在cip专享名单里面 
                                    // HTTPS members still need the green-name test; plain HTTP
                                    // members go straight to failover.
                                    if (UtilTool.isHttps(url)) {// https
                                        boolean isHttps = isSupportHttpsGreenNameList(command);
                                        if (!isHttps) {// 不在https绿名单里走httpservice
                                            return httpService;
                                        }
                                    }
                                    return failoverHttpService;
                                }
                            }
                            // Nothing special matched: HTTPS uses the green-name rule and HTTP
                            // uses the default tunnel code.
                            if (UtilTool.isHttps(url)) {
                                return supportHttpsGreenNameList(command);
                            } else {                                                               // http
                                RxHttpService defaultService = getDefaultTunnel(config.getDefaultTunnel());
                                return defaultService;
                            }
                        }
                    }
                }
            }
        }
        return ret;
    }

    /**
     * 判断前缀是否匹配上（忽略大小写）
     */
    private boolean isEqualWith(String source, String target) {
        // A prefix test ignoring case: "API.h.com/user/info" against "api.h.com/user" is true. A
        // null or empty side gives false.
        boolean isSpecial = false;
        if (!TextUtils.isEmpty(source) && !TextUtils.isEmpty(target)) {
            String lowSource = source.toLowerCase();
            String lowTarget = target.toLowerCase();
            if (lowSource.startsWith(lowTarget)) {
                isSpecial = true;
            }
        }
        return isSpecial;
    }

    /**
     * False for a null list, or when the default tunnel already equals the tunnel that the list
     * would select.
     */
    private boolean needCheckSpecialList(List<String> list, int tunnel, int specialTunnel) {
        return list != null && tunnel != specialTunnel;
    }

    /**
     * Code 2 gives failover unless it is absent or the TCP tunnel is closed; every other code
     * gives HTTP.
     */
    private RxHttpService getDefaultTunnel(int tunnel) {
        switch (tunnel) {
            case 2:
                if (failoverHttpService == null) {
                    return httpService;
                }
                if (NVGlobalConfig.instance().isCloseTcpTunnel()) {
                    return httpService;
                }
                return failoverHttpService;
            case 3:
                return httpService;
            case 4:
            default:
                return httpService;
        }
    }

    /**
     * Label used only in the debug log; unknown codes print "?".
     */
    public String tunnel(int forceTunnel) {
        switch (forceTunnel) {
            case 3:
                return "http";
            case 2:
                return "cip";
            case 4:
                return "wns";
            default:
                return "?";
        }
    }



}
