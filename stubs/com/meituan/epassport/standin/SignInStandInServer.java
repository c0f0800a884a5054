// Stand-in for the merchant sign-in gateway, its SMS sender and its risk check, which are not
// rebuilt here: a small HTTP server on the loopback interface that knows one merchant (two
// accounts on one phone), answers the gateway paths of IEpassportBaseApi and of the account-management
// screens (password, phone binding and change, e-mail, names, devices and login log, forgotten account or password,
// recovery of a lost phone through the signing customer's identity, and its rebind from Change phone
// through the legal person and the uploaded materials) in the envelope that
// EPassportApiResponse decodes, and issues and revokes tokens. One more account is bound to an SSO
// account: the gateway answers its password login with 2034 (log in through SSO first) until the
// retried request carries an ssoid that the SSO server issued to that account. Point the app's
// environments at it with the system property EnvHosts.GATEWAY_PROPERTY =
// "http://<loopback address>:" + getPort().
package com.meituan.epassport.standin;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Function;

public final class SignInStandInServer {

    public static final String LOGIN = "merchant01";
    public static final String PASSWORD = "Passw0rd!";
    public static final String SECOND_LOGIN = "merchant02";
    /** The account that signs in through SSO: its password, then the SSO account {@link #SSO_ACCOUNT}. */
    public static final String SSO_LOGIN = "merchant03";
    public static final String SSO_ACCOUNT = "merchant01";
    public static final String PHONE = "13800000000";
    public static final int INTER_CODE = 86;
    /** The merchant's signing customer: a person, known by ID number and name. */
    public static final String CUSTOMER_ID_NUMBER = "110101199001011234";
    public static final String CUSTOMER_NAME = "Demo Owner";

    /** Wrong passwords in a row after which a login must pass the risk check. */
    static final int FAILURES_BEFORE_CHECK = 3;

    private static final int TOKEN_SECONDS = 24 * 3600;
    private static final int REFRESH_SECONDS = 12 * 3600;

    private final Gson gson = new Gson();
    private final SecureRandom random = new SecureRandom();
    private final List<Account> accounts = new ArrayList<>();
    private final Map<String, Account> tokens = new ConcurrentHashMap<>();
    private final Map<String, Account> refreshTokens = new ConcurrentHashMap<>();
    private final Map<String, Account> accountTickets = new ConcurrentHashMap<>();
    private final Map<String, String> smsCodes = new ConcurrentHashMap<>();
    private final Map<String, Boolean> pendingChecks = new ConcurrentHashMap<>();
    private final Map<String, String> emailCodes = new ConcurrentHashMap<>();
    /** The device (the request's uuid header) and time of each live token. */
    private final Map<String, String[]> tokenDevices = new ConcurrentHashMap<>();
    private final List<Object[]> loginLog = new ArrayList<>();
    /** Accounts whose customer identity was proven in the recovery flow, by account id. */
    private final Map<String, Boolean> recoveryVerified = new ConcurrentHashMap<>();
    /** Rebinds of a lost phone under way, by the request code that the legal person's check uses: account id, new phone, response code. */
    private final Map<String, String[]> rebinds = new ConcurrentHashMap<>();
    /** Uploaded files, by file id. */
    private final Map<String, byte[]> uploads = new ConcurrentHashMap<>();
    private String requestUuid = "";
    private String requestPath = "";
    private int failures;
    private ServerSocket serverSocket;
    /** Gives the SSO account that the SSO server issued an ssoid to, or null: how the gateway checks an ssoid. */
    private volatile Function<String, String> ssoAccountOf = ssoid -> null;

    private static final class Account {
        final int id;
        String login;
        String password;
        String phone;
        String name;
        String contact;
        String email;
        String ssoAccount;

        Account(int id, String login, String password, String phone, String name) {
            this.id = id;
            this.login = login;
            this.password = password;
            this.phone = phone;
            this.name = name;
            this.contact = name;
        }
    }

    public SignInStandInServer() {
        accounts.add(new Account(10001, LOGIN, PASSWORD, PHONE, "Demo Merchant"));
        accounts.add(new Account(10002, SECOND_LOGIN, PASSWORD, PHONE, "Demo Merchant Branch"));
        Account sso = new Account(10003, SSO_LOGIN, PASSWORD, "13700000000", "Demo Group Merchant");
        sso.ssoAccount = SSO_ACCOUNT;
        accounts.add(sso);
    }

    /** Checks the ssoids of SSO-bound accounts with the SSO server: {@code accountOf} gives the account an ssoid was issued to. */
    public SignInStandInServer acceptSsoidsFrom(Function<String, String> accountOf) {
        ssoAccountOf = accountOf;
        return this;
    }

    public synchronized SignInStandInServer start() throws IOException {
        serverSocket = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
        Thread thread = new Thread(this::acceptLoop, "signin-stand-in");
        thread.setDaemon(true);
        thread.start();
        return this;
    }

    public int getPort() {
        return serverSocket.getLocalPort();
    }

    public synchronized void stop() throws IOException {
        if (serverSocket != null) {
            serverSocket.close();
        }
    }

    /** The last code sent to a phone: the SMS the merchant would read. */
    public String lastSmsCode(String phone) {
        return smsCodes.get(phone);
    }

    /** The last code sent to an e-mail address. */
    public String lastEmailCode(String email) {
        return emailCodes.get(email);
    }

    /** The e-mail address bound to the account, or null. */
    public synchronized String emailOf(String login) {
        Account account = find(login);
        return account == null ? null : account.email;
    }

    /** Whether the access token is one this server issued and has not revoked. */
    public boolean isTokenValid(String accessToken) {
        return accessToken != null && tokens.containsKey(accessToken);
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
        String path = requestLine.split(" ")[1];
        int query = path.indexOf('?');
        Map<String, String> form = parseForm(query >= 0 ? path.substring(query + 1) : "");
        if (String.valueOf(headers.get("content-type")).startsWith("multipart/")) {
            form.put("file", new String(body, 0, read, StandardCharsets.ISO_8859_1));
        } else {
            form.putAll(parseForm(new String(body, 0, read, StandardCharsets.UTF_8)));
        }
        if (path.startsWith("/files/") && uploads.containsKey(path.substring(7))) {
            byte[] file = uploads.get(path.substring(7));
            socket.getOutputStream().write(("HTTP/1.1 200 OK\r\nContent-Type: image/png\r\nContent-Length: " + file.length
                    + "\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.UTF_8));
            socket.getOutputStream().write(file);
            return;
        }
        JsonObject answer;
        synchronized (this) {
            requestUuid = String.valueOf(headers.get("uuid"));
            requestPath = path;
            answer = route(query >= 0 ? path.substring(0, query) : path, form, headers.get("accesstoken"));
        }
        byte[] out = gson.toJson(answer).getBytes(StandardCharsets.UTF_8);
        OutputStream os = socket.getOutputStream();
        os.write(("HTTP/1.1 200 OK\r\nContent-Type: application/json;charset=UTF-8\r\nContent-Length: "
                + out.length + "\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.UTF_8));
        os.write(out);
        os.flush();
    }

    private JsonObject route(String path, Map<String, String> form, String accessToken) {
        switch (path.startsWith("/") ? path : "/" + path) {
            case "/gw/login/password":
                return passwordLogin(form);
            case "/gw/login/sendSmsCode":
            case "/gw/login/sendVoiceCode":
                return sendCode(form, true);
            case "/gw/account/merchantsignup/sendSmsCode":
                return sendCode(form, false);
            case "/gw/login/mobile":
                return mobileLogin(form);
            case "/gw/account/merchantsignup":
                return signUp(form);
            case "/gw/logout":
                return logout(accessToken);
            case "/gw/token/refresh":
                return refresh(form);
            case "/gw/account/getAcctInfoV2":
                return accountInfo(form.containsKey("accessToken") ? form.get("accessToken") : accessToken);
            case "/gw/account/merchantModifyPassword":
                return modifyPassword(form, accessToken);
            case "/gw/modifyPhone/oldPhone/sendSmsCode":
                return sendOwnCode(tokens.get(String.valueOf(accessToken)));
            case "/gw/modifyPhone/oldPhone/verifySmsCode":
                return verifyOwnCode(tokens.get(String.valueOf(accessToken)), form.get("smsCode"), false);
            case "/gw/modifyPhone/newPhone/sendSmsCode":
                return sendCode(putMobile(form, form.get("phone")), false);
            case "/gw/modifyPhone/submit":
                return changePhone(form, tokens.get(String.valueOf(accessToken)));
            case "/gw/account/merchantfindPassword/maskMobile":
                return maskMobile(find(form.get("login")));
            case "/gw/account/merchantfindPassword/sendSmsCode":
                return sendOwnCode(find(form.get("login")));
            case "/gw/account/merchantfindPassword/verifySmsCode":
                return verifyOwnCode(find(form.get("login")), form.get("smsCode"), false);
            case "/gw/account/merchantfindPassword":
                return resetPassword(find(form.get("login")), form.get("smsCode"), form.get("password"));
            case "/gw/account/merchantfindAccount/sendSmsCode":
                return sendOwnCode(accountsOf(String.valueOf(form.get("mobile"))).isEmpty() ? null
                        : accountsOf(form.get("mobile")).get(0));
            case "/gw/account/merchantfindAccount":
                return findAccounts(form.get("mobile"), form.get("smsCode"));
            case "/gw/account/merchantfindPasswordByTicket":
                return resetPasswordByTicket(form.get("ticket"), form.get("password"));
            case "/gw/account/bindPhone/sendSmsCode":
                return sendCode(form, false);
            case "/gw/account/mobileBind":
                return changePhone(putPhone(form), own(form.containsKey("token") ? form.get("token") : accessToken));
            case "/gw/customerAcctFind/getCustomerAcctInfos":
                return "1".equals(form.get("customerType")) && CUSTOMER_ID_NUMBER.equals(form.get("customerCode"))
                        && CUSTOMER_NAME.equals(form.get("customerName")) ? customerAccounts() : error(1020, "No customer matches");
            case "/gw/customerAcctFind/getCustomerAcctInfosByAcct":
                // With no login, the lookup is the signed-in account's (Change phone's lost-phone entry).
                return (form.get("login") == null || form.get("login").isEmpty() ? own(accessToken) : find(form.get("login"))) == null
                        ? error(1003, "No such account") : customerAccounts();
            case "/gw/customerAcctFind/submit":
                return submitRebind(form);
            case "/gw/customerAcctFind/getLegalPersonInfo":
                return rebinds.containsKey(String.valueOf(form.get("requestCode"))) ? legalPersonName() : error(1021, "Verify the customer first");
            case "/gw/customerAcctFind/verifyLegalPersonInfo":
                return verifyLegalPerson(form);
            case "/gw/upload/native":
                return upload(form.get("file"));
            case "/gw/customerAcctFind/getRequestCode":
                return requestCode();
            case "/gw/customerAcctFind/getFindCategory":
                return findCategory(form.get("accountId"));
            case "/gw/customerAcctFind/submitVerifiyInfo":
                return verifyCustomer(form);
            case "/gw/customerAcctFind/sendNewPhoneSmsCode":
                return recoveryVerified.containsKey(String.valueOf(form.get("accountId")))
                        ? sendCode(putMobile(form, form.get("loginPhone")), false) : error(1021, "Verify the customer first");
            case "/gw/customerAcctFind/submitNewPhone":
                return recoverPhone(form);
            case "/gw/modifyEmail/oldEmail/sendEmailCode":
                return sendEmailCode(own(accessToken) == null ? null : own(accessToken).email);
            case "/gw/modifyEmail/oldEmail/verifyEmailCode":
                return verifyEmailCode(own(accessToken), own(accessToken) == null ? null : own(accessToken).email,
                        form.get("emailCode"));
            case "/gw/modifyEmail/newEmail/sendEmailCode":
                return sendEmailCode(form.get("email"));
            case "/gw/modifyEmail/newEmail/verifyEmailCode":
                return verifyEmailCode(own(accessToken), form.get("email"), form.get("emailCode"));
            case "/gw/account/modify/name":
            case "/gw/account/modify/info":
            case "/gw/account/reset/login":
                return modifyAccount(own(accessToken), form);
            case "/gw/login/getLoginDevice":
                return devices(own(accessToken));
            case "/gw/login/getLoginLog":
                return loginLog(own(accessToken));
            case "/gw/login/logoutByDevice":
                return logoutDevice(own(accessToken), form.get("uuid"));
            default:
                return error(404, "unknown path " + path);
        }
    }

    private Account own(String accessToken) {
        return accessToken == null ? null : tokens.get(accessToken);
    }

    private JsonObject ok() {
        JsonObject result = new JsonObject();
        result.addProperty("result", 1);
        return data(result);
    }

    /** The accounts on a phone, once the code sent to it is given: each with a ticket to reset its password. */
    private JsonObject findAccounts(String phone, String smsCode) {
        String code = phone == null ? null : smsCodes.get(phone);
        if (code == null || !code.equals(smsCode)) {
            return error(1005, "The verification code is wrong");
        }
        smsCodes.remove(phone);
        JsonArray list = new JsonArray();
        for (Account account : accountsOf(phone)) {
            String ticket = newSecret();
            accountTickets.put(ticket, account);
            JsonObject item = new JsonObject();
            item.addProperty("login", account.login);
            item.addProperty("name", account.name);
            item.addProperty("ticket", ticket);
            list.add(item);
        }
        JsonObject result = new JsonObject();
        result.add("list", list);
        return data(result);
    }

    private JsonObject resetPasswordByTicket(String ticket, String password) {
        Account account = ticket == null ? null : accountTickets.remove(ticket);
        if (account == null) {
            return error(1006, "The link has expired");
        }
        if (password == null || password.isEmpty()) {
            return error(1010, "Enter the new password");
        }
        account.password = password;
        tokens.values().removeIf(owner -> owner == account);
        refreshTokens.values().removeIf(owner -> owner == account);
        return ok();
    }

    private JsonObject sendEmailCode(String email) {
        if (email == null || !email.contains("@")) {
            return error(1012, "Enter a valid e-mail address");
        }
        emailCodes.put(email, String.format(Locale.ROOT, "%06d", random.nextInt(1000000)));
        return ok();
    }

    /** Checks the code sent to an address; for the signed-in account's new address, binds it. */
    private JsonObject verifyEmailCode(Account account, String email, String emailCode) {
        if (account == null) {
            return error(401, "Not logged in");
        }
        String code = email == null ? null : emailCodes.get(email);
        if (code == null || !code.equals(emailCode)) {
            return error(1005, "The verification code is wrong");
        }
        emailCodes.remove(email);
        account.email = email;
        return ok();
    }

    /** Changes the login, the merchant name or the contact name, whichever the form gives. */
    private JsonObject modifyAccount(Account account, Map<String, String> form) {
        if (account == null) {
            return error(401, "Not logged in");
        }
        String login = form.containsKey("newLogin") ? form.get("newLogin") : form.get("login");
        if (login != null) {
            if (login.isEmpty() || (find(login) != null && find(login) != account)) {
                return error(1013, "This account name is taken");
            }
            account.login = login;
        }
        if (form.containsKey("name")) {
            account.name = form.get("name");
        }
        if (form.containsKey("contact")) {
            account.contact = form.get("contact");
        }
        return ok();
    }

    private JsonObject devices(Account account) {
        if (account == null) {
            return error(401, "Not logged in");
        }
        Map<String, String[]> byDevice = new HashMap<>();
        for (Map.Entry<String, Account> entry : tokens.entrySet()) {
            String[] device = tokenDevices.get(entry.getKey());
            if (entry.getValue() == account && device != null) {
                byDevice.put(device[0], device);
            }
        }
        JsonArray list = new JsonArray();
        for (String[] device : byDevice.values()) {
            JsonObject item = new JsonObject();
            item.addProperty("uuid", device[0]);
            item.addProperty("deviceModel", "Android");
            item.addProperty("platform", "Android");
            item.addProperty("loginTimestamp", Long.parseLong(device[1]));
            item.addProperty("currentDevice", device[0].equals(requestUuid));
            list.add(item);
        }
        JsonObject result = new JsonObject();
        result.addProperty("total", list.size());
        result.add("loginDevices", list);
        return data(result);
    }

    private JsonObject loginLog(Account account) {
        if (account == null) {
            return error(401, "Not logged in");
        }
        JsonArray list = new JsonArray();
        for (Object[] entry : loginLog) {
            if (entry[0] == account) {
                JsonObject item = new JsonObject();
                item.addProperty("deviceModel", "Android");
                item.addProperty("loginType", (String) entry[1]);
                item.addProperty("loginTimestamp", (Long) entry[2]);
                list.add(item);
            }
        }
        JsonObject result = new JsonObject();
        result.add("loginLogs", list);
        return data(result);
    }

    /** Ends the account's sessions on one device. */
    private JsonObject logoutDevice(Account account, String uuid) {
        if (account == null) {
            return error(401, "Not logged in");
        }
        tokens.entrySet().removeIf(entry -> entry.getValue() == account && tokenDevices.containsKey(entry.getKey())
                && tokenDevices.get(entry.getKey())[0].equals(uuid));
        return ok();
    }

    private Account byId(String accountId) {
        for (Account account : accounts) {
            if (String.valueOf(account.id).equals(accountId)) {
                return account;
            }
        }
        return null;
    }

    /** The accounts of the signing customer (every account here belongs to it). */
    private JsonObject customerAccounts() {
        JsonArray list = new JsonArray();
        for (Account account : accounts) {
            JsonObject item = new JsonObject();
            item.addProperty("acctId", String.valueOf(account.id));
            item.addProperty("login", account.login);
            item.addProperty("phone", mask(account.phone));
            item.addProperty("customerId", CUSTOMER_ID_NUMBER);
            item.addProperty("customerName", CUSTOMER_NAME);
            item.addProperty("customerType", "1");
            list.add(item);
        }
        JsonObject result = new JsonObject();
        result.add("customerAcctInfos", list);
        return data(result);
    }

    private JsonObject requestCode() {
        String code = newSecret();
        pendingChecks.put(code, Boolean.TRUE);
        JsonObject result = new JsonObject();
        result.addProperty("requestCode", code);
        return data(result);
    }

    /** A personal customer proves itself by the owner's name and ID number. */
    private JsonObject findCategory(String accountId) {
        if (byId(accountId) == null) {
            return error(1003, "No such account");
        }
        JsonArray person = new JsonArray();
        person.add("PERSONAL_LEGAL_PERSON_MOBILE");
        JsonObject result = new JsonObject();
        result.add("person", person);
        result.add("company", new JsonArray());
        result.addProperty("legalPersonName", CUSTOMER_NAME);
        return data(result);
    }

    private JsonObject verifyCustomer(Map<String, String> form) {
        String accountId = form.get("accountId");
        if (byId(accountId) == null) {
            return error(1003, "No such account");
        }
        if (!CUSTOMER_NAME.equals(form.get("personName")) || !CUSTOMER_ID_NUMBER.equals(form.get("personIDNumber"))) {
            return error(1022, "The identity does not match the customer");
        }
        recoveryVerified.put(accountId, Boolean.TRUE);
        // The recovery screens read code 2002 as "checked, go on to the new phone".
        return error(2002, "The identity is verified");
    }

    /** A verified account moves to the new phone once the code sent there is given. */
    private JsonObject recoverPhone(Map<String, String> form) {
        Account account = byId(form.get("accountId"));
        if (account == null || recoveryVerified.get(form.get("accountId")) == null) {
            return error(1021, "Verify the customer first");
        }
        String phone = form.get("loginPhone");
        String code = phone == null ? null : smsCodes.get(phone);
        if (code == null || !code.equals(form.get("smsCode"))) {
            return error(1005, "The verification code is wrong");
        }
        smsCodes.remove(phone);
        recoveryVerified.remove(form.get("accountId"));
        account.phone = phone;
        return ok();
    }

    /**
     * The rebind of a lost phone, in three submits: the passed risk check opens it and asks for the legal
     * person (1070); the verified legal person's phone then asks for the materials (1069); the uploaded
     * materials move the account to that phone.
     */
    private JsonObject submitRebind(Map<String, String> form) {
        Account account = byId(form.get("accountId"));
        String requestCode = String.valueOf(form.get("requestCode"));
        String responseCode = form.get("responseCode");
        if (account == null) {
            return error(1003, "No such account");
        }
        JsonObject data = new JsonObject();
        if (responseCode != null && !responseCode.isEmpty() && pendingChecks.remove(requestCode) != null) {
            String verifyCode = newSecret();
            rebinds.put(verifyCode, new String[] {String.valueOf(account.id), null, null});
            JsonObject needVerity = new JsonObject();
            needVerity.addProperty("verifyRequestCode", verifyCode);
            data.add("needVerity", needVerity);
            JsonObject answer = error(1070, "Verify the legal person");
            answer.add("data", data);
            return answer;
        }
        String[] rebind = rebinds.get(requestCode);
        if (rebind == null || !rebind[0].equals(String.valueOf(account.id)) || rebind[2] == null || !rebind[2].equals(responseCode)) {
            return error(1021, "Verify the customer first");
        }
        String[] fileIds = form.containsKey("fileIds") ? gson.fromJson(form.get("fileIds"), String[].class) : new String[0];
        if (fileIds.length < 3 || !uploads.containsKey(String.valueOf(form.get("changeBookId")))
                || !uploads.keySet().containsAll(java.util.Arrays.asList(fileIds))) {
            data.addProperty("mobile", rebind[1]);
            JsonObject answer = error(1069, "Submit the application and the ID photos");
            answer.add("data", data);
            return answer;
        }
        rebinds.remove(requestCode);
        account.phone = rebind[1];
        return ok();
    }

    private JsonObject legalPersonName() {
        JsonObject result = new JsonObject();
        result.addProperty("name", CUSTOMER_NAME);
        return data(result);
    }

    /** The legal person proves the customer's name and ID number, and gives the phone that the account moves to. */
    private JsonObject verifyLegalPerson(Map<String, String> form) {
        String[] rebind = rebinds.get(String.valueOf(form.get("requestCode")));
        if (rebind == null) {
            return error(1021, "Verify the customer first");
        }
        if (!CUSTOMER_NAME.equals(form.get("name")) || !CUSTOMER_ID_NUMBER.equals(form.get("identityId"))) {
            return error(1022, "The identity does not match the customer");
        }
        if (form.get("phone") == null || !form.get("phone").matches("1\\d{10}")) {
            return error(1002, "Enter the phone number");
        }
        rebind[1] = form.get("phone");
        rebind[2] = rebind[2] == null ? newSecret() : rebind[2];
        JsonObject result = new JsonObject();
        result.addProperty("responseCode", rebind[2]);
        return data(result);
    }

    /** Keeps the file of a multipart upload (the bytes between its part's headers and the closing boundary). */
    private JsonObject upload(String multipart) {
        int start = multipart == null ? -1 : multipart.indexOf("\r\n\r\n");
        int end = multipart == null ? -1 : multipart.lastIndexOf("\r\n--");
        if (start < 0 || end <= start) {
            return error(1030, "No file");
        }
        String fileId = newSecret();
        uploads.put(fileId, multipart.substring(start + 4, end).getBytes(StandardCharsets.ISO_8859_1));
        JsonObject file = new JsonObject();
        file.addProperty("fileId", fileId);
        file.addProperty("fileUrl", "http://" + serverSocket.getInetAddress().getHostAddress() + ":" + getPort() + "/files/" + fileId);
        JsonObject result = new JsonObject();
        result.add("file", file);
        return data(result);
    }

    private JsonObject passwordLogin(Map<String, String> form) {
        String requestCode = form.get("requestCode");
        boolean checked = requestCode != null && pendingChecks.remove(requestCode) != null
                && form.get("responseCode") != null && !form.get("responseCode").isEmpty();
        if (failures >= FAILURES_BEFORE_CHECK && !checked) {
            String code = newSecret();
            pendingChecks.put(code, Boolean.TRUE);
            JsonObject answer = error(121048, "Please complete the security check");
            answer.getAsJsonObject("error").addProperty("verifyType", "yoda");
            answer.getAsJsonObject("error").addProperty("requestCode", code);
            return answer;
        }
        Account account = find(form.get("login"));
        if (account == null || !account.password.equals(form.get("password"))) {
            failures++;
            return error(1001, "Account or password is wrong");
        }
        failures = 0;
        if (account.ssoAccount != null && !account.ssoAccount.equals(ssoAccountOf.apply(String.valueOf(form.get("ssoId"))))) {
            return error(2034, "Log in with SSO first");
        }
        return data(token(account));
    }

    private JsonObject sendCode(Map<String, String> form, boolean forLogin) {
        String phone = form.get("mobile");
        if (phone == null || phone.isEmpty()) {
            return error(1002, "Enter the phone number");
        }
        // The login-or-sign-up screen asks for a login code for any phone: "exist" tells it which.
        if (forLogin && !"true".equals(form.get("isLoginAndSignUp")) && accountsOf(phone).isEmpty()) {
            return error(1004, "No account uses this phone number");
        }
        smsCodes.put(phone, String.format(Locale.ROOT, "%06d", random.nextInt(1000000)));
        JsonObject result = new JsonObject();
        result.addProperty("result", 1);
        result.addProperty("exist", !accountsOf(phone).isEmpty());
        return data(result);
    }

    private JsonObject mobileLogin(Map<String, String> form) {
        String ticket = form.get("ticket");
        if (ticket != null && accountTickets.containsKey(ticket)) {
            return data(token(accountTickets.remove(ticket)));
        }
        String phone = form.get("mobile");
        String code = smsCodes.get(phone);
        if (code == null || !code.equals(form.get("smsCode"))) {
            return error(1005, "The verification code is wrong");
        }
        smsCodes.remove(phone);
        List<Account> own = accountsOf(phone);
        if (own.isEmpty()) {
            return error(1004, "No account uses this phone number");
        }
        if (own.size() == 1) {
            return data(token(own.get(0)));
        }
        JsonArray choices = new JsonArray();
        for (Account account : own) {
            String accountTicket = newSecret();
            accountTickets.put(accountTicket, account);
            JsonObject choice = new JsonObject();
            choice.addProperty("id", account.id);
            choice.addProperty("login", account.login);
            choice.addProperty("name", account.name);
            choice.addProperty("ticket", accountTicket);
            choices.add(choice);
        }
        JsonObject switchData = new JsonObject();
        switchData.add("needAcctSwitch", choices);
        JsonObject answer = error(1046, "Choose the account to log in to");
        answer.add("data", switchData);
        return answer;
    }

    private JsonObject signUp(Map<String, String> form) {
        String phone = form.get("mobile");
        String code = smsCodes.get(phone);
        if (code == null || !code.equals(form.get("smsCode"))) {
            return error(1005, "The verification code is wrong");
        }
        if (!accountsOf(phone).isEmpty()) {
            return error(1047, "This phone number already has an account");
        }
        smsCodes.remove(phone);
        Account account = new Account(10001 + accounts.size(), "m" + phone, newSecret(), phone, "");
        accounts.add(account);
        return data(token(account));
    }

    private JsonObject logout(String accessToken) {
        if (accessToken == null || tokens.remove(accessToken) == null) {
            return error(401, "Not logged in");
        }
        JsonObject result = new JsonObject();
        result.addProperty("result", 1);
        return data(result);
    }

    private JsonObject refresh(Map<String, String> form) {
        Account account = refreshTokens.remove(String.valueOf(form.get("refreshToken")));
        if (account == null || tokens.remove(String.valueOf(form.get("accessToken"))) == null) {
            return error(401, "The session has expired");
        }
        JsonObject result = new JsonObject();
        result.add("token", token(account).get("accessToken"));
        return data(result);
    }

    private JsonObject accountInfo(String accessToken) {
        Account account = accessToken == null ? null : tokens.get(accessToken);
        if (account == null) {
            return error(401, "Not logged in");
        }
        JsonObject bizAccount = new JsonObject();
        bizAccount.addProperty("id", account.id);
        bizAccount.addProperty("login", account.login);
        bizAccount.addProperty("maskLogin", account.login);
        bizAccount.addProperty("name", account.name);
        bizAccount.addProperty("contact", account.contact);
        bizAccount.addProperty("loginPhone", account.phone);
        bizAccount.addProperty("loginPhoneInterCode", INTER_CODE);
        bizAccount.addProperty("maskMobile", mask(account.phone));
        JsonObject result = new JsonObject();
        result.add("bizAccount", bizAccount);
        return data(result);
    }

    /** A changed password ends every session of the account: the app signs in again. */
    private JsonObject modifyPassword(Map<String, String> form, String accessToken) {
        Account account = accessToken == null ? null : tokens.get(accessToken);
        if (account == null) {
            return error(401, "Not logged in");
        }
        if (!account.password.equals(form.get("oldPassword"))) {
            return error(1011, "The original password is wrong");
        }
        account.password = form.get("newPassword");
        tokens.values().removeIf(owner -> owner == account);
        refreshTokens.values().removeIf(owner -> owner == account);
        JsonObject result = new JsonObject();
        result.addProperty("result", 1);
        return data(result);
    }

    private static Map<String, String> putPhone(Map<String, String> form) {
        form.put("phone", form.get("mobile"));
        return form;
    }

    private static Map<String, String> putMobile(Map<String, String> form, String phone) {
        form.put("mobile", phone == null ? "" : phone);
        return form;
    }

    /** Sends a code to the phone the account already uses (the signed-in one, or one by login). */
    private JsonObject sendOwnCode(Account account) {
        if (account == null) {
            return error(1003, "No such account");
        }
        return sendCode(putMobile(new HashMap<>(), account.phone), false);
    }

    /** Checks the code sent to the account's phone; the code stays valid until it is used up. */
    private JsonObject verifyOwnCode(Account account, String smsCode, boolean useUp) {
        if (account == null) {
            return error(1003, "No such account");
        }
        String code = smsCodes.get(account.phone);
        if (code == null || !code.equals(smsCode)) {
            return error(1005, "The verification code is wrong");
        }
        if (useUp) {
            smsCodes.remove(account.phone);
        }
        JsonObject result = new JsonObject();
        result.addProperty("result", 1);
        return data(result);
    }

    private JsonObject maskMobile(Account account) {
        if (account == null) {
            return error(1003, "No such account");
        }
        JsonObject result = new JsonObject();
        result.addProperty("maskMobile", mask(account.phone));
        return data(result);
    }

    /** The signed-in account moves to a new phone once the code sent to that phone is given. */
    private JsonObject changePhone(Map<String, String> form, Account account) {
        if (account == null) {
            return error(401, "Not logged in");
        }
        String phone = form.get("phone");
        String code = phone == null ? null : smsCodes.get(phone);
        if (code == null || !code.equals(form.get("smsCode"))) {
            return error(1005, "The verification code is wrong");
        }
        smsCodes.remove(phone);
        account.phone = phone;
        JsonObject result = new JsonObject();
        result.addProperty("result", 1);
        return data(result);
    }

    /** A forgotten password is replaced once the code sent to the account's phone is given. */
    private JsonObject resetPassword(Account account, String smsCode, String password) {
        JsonObject checked = verifyOwnCode(account, smsCode, true);
        if (checked.has("error")) {
            return checked;
        }
        if (password == null || password.isEmpty()) {
            return error(1010, "Enter the new password");
        }
        account.password = password;
        tokens.values().removeIf(owner -> owner == account);
        refreshTokens.values().removeIf(owner -> owner == account);
        return checked;
    }

    /** The phone the account uses now. */
    public synchronized String phoneOf(String login) {
        Account account = find(login);
        return account == null ? null : account.phone;
    }

    /** Whether the account's password is this one. */
    public synchronized boolean hasPassword(String login, String password) {
        Account account = find(login);
        return account != null && account.password.equals(password);
    }

    private static String mask(String phone) {
        return phone.substring(0, 3) + "****" + phone.substring(7);
    }

    private JsonObject token(Account account) {
        String accessToken = newSecret();
        String refreshToken = newSecret();
        tokens.put(accessToken, account);
        refreshTokens.put(refreshToken, account);
        String now = String.valueOf(System.currentTimeMillis());
        tokenDevices.put(accessToken, new String[] {requestUuid, now});
        if (!requestPath.contains("/token/refresh")) {
            loginLog.add(new Object[] {account, requestPath.contains("/login/mobile") ? "sms" : "password", Long.parseLong(now)});
        }
        JsonObject bizAcct = new JsonObject();
        bizAcct.addProperty("id", account.id);
        bizAcct.addProperty("login", account.login);
        bizAcct.addProperty("maskMobile", mask(account.phone));
        bizAcct.addProperty("name", account.name);
        bizAcct.addProperty("contact", account.contact);
        JsonObject token = new JsonObject();
        token.addProperty("accessToken", accessToken);
        token.addProperty("refreshToken", refreshToken);
        token.addProperty("expireIn", TOKEN_SECONDS);
        token.addProperty("refreshIn", REFRESH_SECONDS);
        JsonObject model = new JsonObject();
        model.add("bizAcct", bizAcct);
        model.add("accessToken", token);
        model.add("needChange", new JsonObject());
        return model;
    }

    private Account find(String login) {
        for (Account account : accounts) {
            if (account.login.equals(login)) {
                return account;
            }
        }
        return null;
    }

    private List<Account> accountsOf(String phone) {
        List<Account> own = new ArrayList<>();
        for (Account account : accounts) {
            if (account.phone.equals(phone)) {
                own.add(account);
            }
        }
        return own;
    }

    private String newSecret() {
        return Long.toHexString(random.nextLong()) + Long.toHexString(random.nextLong());
    }

    private static JsonObject data(JsonObject data) {
        JsonObject answer = new JsonObject();
        answer.add("data", data);
        return answer;
    }

    private static JsonObject error(int code, String message) {
        JsonObject error = new JsonObject();
        error.addProperty("code", code);
        error.addProperty("message", message);
        JsonObject answer = new JsonObject();
        answer.add("error", error);
        return answer;
    }

    private static Map<String, String> parseForm(String text) {
        Map<String, String> form = new HashMap<>();
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                try {
                    form.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                } catch (java.io.UnsupportedEncodingException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
        return form;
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
