// Stand-in for the single-sign-on (SSO) and IAM servers that the ssologin SDK calls, which are not
// rebuilt here: a small HTTP server on the loopback interface that knows one employee account, its
// password, phone and e-mail address, answers the paths of ssologin's NetService that the login screens use
// (channel, encryption key, password login, SMS code and SMS login, e-mail code and e-mail login, settings, devices,
// password reset) with the JSON that its entity classes decode, and issues ssoids. The SDK reaches
// it under the fixed SSO and IAM hosts of its environments (hosts()) through the JVM's proxy
// setting: localserver.OutsideHosts.start().route(server.port(), SsoStandInServer.hosts()).
package com.meituan.ssologin.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.meituan.ssologin.EnvManager;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public final class SsoStandInServer {

    public static final String ACCOUNT = "merchant01";
    public static final String PASSWORD = "Passw0rd!";
    public static final String PHONE = "13800000000";
    public static final String EMAIL = "merchant01@example.com";

    private static final int SSOID_SECONDS = 7 * 24 * 3600;

    private final SecureRandom random = new SecureRandom();
    private final Map<String, String> keySecrets = new ConcurrentHashMap<>();
    private final Map<String, String> smsCodes = new ConcurrentHashMap<>();
    /** E-mail codes by the serial number that their request was given. */
    private final Map<String, String> emailCodes = new ConcurrentHashMap<>();
    private volatile String lastEmailCode;
    private final Map<String, String> ssoids = new ConcurrentHashMap<>();
    private final Map<String, String> devices = new ConcurrentHashMap<>();
    private volatile String password = PASSWORD;
    private ServerSocket serverSocket;

    public synchronized SsoStandInServer start() throws IOException {
        serverSocket = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
        Thread thread = new Thread(this::acceptLoop, "sso-stand-in");
        thread.setDaemon(true);
        thread.start();
        return this;
    }

    public synchronized void stop() throws IOException {
        if (serverSocket != null) {
            serverSocket.close();
        }
    }

    public int port() {
        return serverSocket.getLocalPort();
    }

    /** The SSO and IAM hosts that the SDK's environments name in their fixed addresses. */
    public static String[] hosts() {
        List<String> hosts = new ArrayList<>();
        for (EnvManager.EnvConfig env : new EnvManager.EnvConfig[]{new EnvManager.ProductionEnvConfig(), new EnvManager.StagingEnvConfig(),
                new EnvManager.TestEnvConfigAlt(), new EnvManager.TestEnvConfig(), new EnvManager.DevEnvConfig()}) {
            hosts.add(env.getSsoHost());
            hosts.add(URI.create(env.getIamSrvUrl()).getHost());
        }
        return hosts.toArray(new String[0]);
    }

    /** The last code sent to a phone: the SMS the employee would read. */
    public String lastSmsCode(String phone) {
        return smsCodes.get(phone);
    }

    /** The last code sent by e-mail: the mail the employee would read. */
    public String lastEmailCode() {
        return lastEmailCode;
    }

    /** Whether the ssoid is one this server issued. */
    public boolean isSsoidValid(String ssoid) {
        return ssoid != null && ssoids.containsKey(ssoid);
    }

    /** The account that the ssoid was issued to, or null. */
    public String accountOf(String ssoid) {
        return ssoid == null ? null : ssoids.get(ssoid);
    }

    private void acceptLoop() {
        while (!serverSocket.isClosed()) {
            try (Socket socket = serverSocket.accept()) {
                handle(socket);
            } catch (IOException e) {
                // the next connection is served; a closed socket ends the loop
            }
        }
    }

    private void handle(Socket socket) throws IOException {
        InputStream in = socket.getInputStream();
        String requestLine = readLine(in);
        if (requestLine == null || requestLine.isEmpty()) {
            return;
        }
        Map<String, String> headers = new HashMap<>();
        String line;
        while ((line = readLine(in)) != null && !line.isEmpty()) {
            int colon = line.indexOf(':');
            if (colon > 0) {
                headers.put(line.substring(0, colon).trim().toLowerCase(Locale.ROOT), line.substring(colon + 1).trim());
            }
        }
        int length = headers.containsKey("content-length") ? Integer.parseInt(headers.get("content-length")) : 0;
        byte[] body = new byte[length];
        int read = 0;
        while (read < length) {
            int n = in.read(body, read, length - read);
            if (n < 0) {
                break;
            }
            read += n;
        }
        // A request through the proxy names its target in absolute form.
        String target = requestLine.split(" ")[1].replaceFirst("^https?://[^/]+", "");
        int query = target.indexOf('?');
        String path = (query >= 0 ? target.substring(0, query) : target).replaceFirst("^/", "");
        String text = new String(body, StandardCharsets.UTF_8).trim();
        JsonObject request = text.startsWith("{") ? JsonParser.parseString(text).getAsJsonObject() : new JsonObject();
        JsonObject answer = answer(path, query >= 0 ? target.substring(query + 1) : "", request, headers);
        byte[] out = answer.toString().getBytes(StandardCharsets.UTF_8);
        OutputStream os = socket.getOutputStream();
        os.write(("HTTP/1.1 200 OK\r\nContent-Type: application/json; charset=utf-8\r\nContent-Length: " + out.length
                + "\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.UTF_8));
        os.write(out);
        os.flush();
    }

    private synchronized JsonObject answer(String path, String query, JsonObject request, Map<String, String> headers) {
        switch (path) {
            case "sson/native/setting/selectAccount": {
                JsonObject data = new JsonObject();
                data.addProperty("enableSelectAccountLogin", false);
                return ok(data);
            }
            case "sson/native/setting/degrade": {
                JsonObject data = new JsonObject();
                data.addProperty("switch", 0);
                return ok(data);
            }
            case "sson/native/third/auth/channel": {
                JsonObject data = new JsonObject();
                data.addProperty("loginChannel", "sso");
                return ok(data);
            }
            case "sson/login/getEncryptionKey": {
                String key = newSecret();
                String secret = newSecret().substring(0, 16);
                keySecrets.put(key, secret);
                JsonObject data = new JsonObject();
                data.addProperty("encryptionKey", key);
                data.addProperty("encryptionSecret", secret);
                data.addProperty("passwordMode", 1);
                return ok(data);
            }
            case "sson/native/mfa/login/pwd": {
                String secret = keySecrets.remove(string(request, "risk"));
                if (secret == null || !ACCOUNT.equals(string(request, "username"))
                        || !password.equals(decrypt(string(request, "password"), secret))) {
                    return fail(20010, "账号或密码错误");
                }
                return pass();
            }
            case "sson/native/sms/code": {
                if (!PHONE.equals(string(request, "mobile"))) {
                    return fail(20011, "手机号未绑定账号");
                }
                smsCodes.put(PHONE, String.format(Locale.ROOT, "%06d", random.nextInt(1000000)));
                return ok(new JsonObject());
            }
            case "sson/native/login/mobile": {
                String code = smsCodes.get(PHONE);
                if (!PHONE.equals(string(request, "mobile")) || code == null || !code.equals(string(request, "smsCode"))) {
                    return fail(20012, "验证码错误");
                }
                smsCodes.remove(PHONE);
                return pass();
            }
            case "sson/native/email/code": {
                if (!EMAIL.equals(string(request, "email"))) {
                    return fail(20013, "邮箱未绑定账号");
                }
                String serial = newSecret();
                // The e-mail code screen has four digit boxes.
                emailCodes.put(serial, lastEmailCode = String.format(Locale.ROOT, "%04d", random.nextInt(10000)));
                JsonObject data = new JsonObject();
                data.addProperty("email", EMAIL);
                data.addProperty("serialNumber", serial);
                return ok(data);
            }
            case "sson/native/login/email":
            case "sson/native/auth/email": {
                String code = emailCodes.get(String.valueOf(string(request, "serialNumber")));
                if (!EMAIL.equals(string(request, "email")) || code == null || !code.equals(string(request, "emailCode"))) {
                    return fail(20012, "验证码错误");
                }
                emailCodes.remove(string(request, "serialNumber"));
                return pass();
            }
            case "sson/native/login/sms": {
                String code = smsCodes.get(PHONE);
                if (code == null || !code.equals(string(request, "code"))) {
                    return fail(20012, "验证码错误");
                }
                smsCodes.remove(PHONE);
                return pass();
            }
            case "iam/sms/send": {
                if (!PHONE.equals(string(request, "mobile"))) {
                    return iamError(400, "手机号未绑定账号");
                }
                smsCodes.put(PHONE, String.format(Locale.ROOT, "%06d", random.nextInt(1000000)));
                JsonObject answer = new JsonObject();
                answer.addProperty("status", 200);
                return answer;
            }
            case "iam/password/reset": {
                String code = smsCodes.get(PHONE);
                if (!ACCOUNT.equals(string(request, "account")) || code == null || !code.equals(string(request, "verifyCode"))) {
                    return iamError(400, "验证码错误");
                }
                smsCodes.remove(PHONE);
                password = string(request, "password");
                JsonObject answer = new JsonObject();
                answer.addProperty("status", 200);
                return answer;
            }
            case "iam/devices": {
                String ssoid = cookieSsoid(headers.get("cookie"));
                if (!isSsoidValid(ssoid)) {
                    return iamError(401, "登录已失效");
                }
                JsonArray list = new JsonArray();
                for (Map.Entry<String, String> device : devices.entrySet()) {
                    JsonObject info = new JsonObject();
                    info.addProperty("deviceId", device.getKey());
                    info.addProperty("deviceName", device.getValue());
                    info.addProperty("deviceType", "Android");
                    info.addProperty("loginPlace", "本机");
                    info.addProperty("loginTime", System.currentTimeMillis());
                    list.add(info);
                }
                JsonObject data = new JsonObject();
                data.add("devices", list);
                JsonObject answer = new JsonObject();
                answer.addProperty("status", 200);
                answer.add("data", data);
                return answer;
            }
            case "iam/devices/delete": {
                if (!isSsoidValid(cookieSsoid(headers.get("cookie")))) {
                    return iamError(401, "登录已失效");
                }
                String deviceId = query.startsWith("deviceId=") ? query.substring("deviceId=".length()) : "";
                if (devices.remove(deviceId) == null) {
                    return iamError(404, "设备不存在");
                }
                JsonObject answer = new JsonObject();
                answer.addProperty("status", 200);
                answer.add("data", new JsonObject());
                return answer;
            }
            default:
                return fail(404, "unknown path " + path);
        }
    }

    private JsonObject pass() {
        String ssoid = newSecret();
        String tgc = newSecret();
        ssoids.put(ssoid, ACCOUNT);
        devices.put("device-" + devices.size(), "Android");
        JsonObject data = new JsonObject();
        data.addProperty("type", "pass");
        data.addProperty("ssoid", ssoid);
        data.addProperty("tgc", tgc);
        data.addProperty("tgcCookieName", "sso_tgc");
        data.addProperty("tgcCookieExpireTime", SSOID_SECONDS);
        data.addProperty("ssoIdExpireTime", SSOID_SECONDS);
        data.addProperty("account", ACCOUNT);
        data.addProperty("firstLoginType", "password");
        return ok(data);
    }

    private static String cookieSsoid(String cookie) {
        String prefix = "com.sankuai.it.iam.iamdc_ssoid=";
        return cookie != null && cookie.startsWith(prefix) ? cookie.substring(prefix.length()) : null;
    }

    private static String decrypt(String text, String secret) {
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(secret.getBytes(StandardCharsets.UTF_8), "AES"));
            return new String(cipher.doFinal(Base64.getDecoder().decode(text)), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return null;
        }
    }

    private static String string(JsonObject object, String name) {
        return object.has(name) && !object.get(name).isJsonNull() ? object.get(name).getAsString() : null;
    }

    private String newSecret() {
        return Long.toHexString(random.nextLong() | Long.MIN_VALUE) + Long.toHexString(random.nextLong() | Long.MIN_VALUE);
    }

    private static JsonObject ok(JsonObject data) {
        JsonObject answer = new JsonObject();
        answer.addProperty("code", 200);
        answer.addProperty("msg", "success");
        answer.add("data", data);
        return answer;
    }

    private static JsonObject fail(int code, String message) {
        JsonObject answer = new JsonObject();
        answer.addProperty("code", code);
        answer.addProperty("msg", message);
        return answer;
    }

    private static JsonObject iamError(int status, String message) {
        JsonObject error = new JsonObject();
        error.addProperty("code", status);
        error.addProperty("message", message);
        JsonObject answer = new JsonObject();
        answer.addProperty("status", status);
        answer.add("error", error);
        return answer;
    }

    private static String readLine(InputStream in) throws IOException {
        ByteArrayOutputStream line = new ByteArrayOutputStream();
        int c;
        while ((c = in.read()) >= 0 && c != '\n') {
            if (c != '\r') {
                line.write(c);
            }
        }
        return c < 0 && line.size() == 0 ? null : new String(line.toByteArray(), StandardCharsets.UTF_8);
    }
}
