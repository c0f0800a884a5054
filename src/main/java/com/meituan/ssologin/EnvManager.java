/*
 * Holds the active set of SSO and IAM server addresses and a client id, and swaps it by
 * environment. Five config classes each return fixed strings through the EnvConfig getters.
 * setEnvironment picks one by the enum constant's ordinal, and getCurrent returns whichever was
 * set last, which is production until setEnvironment runs. Other code reads getCurrent when it
 * needs a value, so a switch affects only later calls.
 */
package com.meituan.ssologin;

public class EnvManager {

    public interface EnvConfig {

        /**
         * Every shown implementation returns a full base URL ending in a slash. SsoSdk uses it as
         * the Retrofit base URL, which Retrofit requires to end in '/'.
         */
        String getSsoUrl();

        String getClientId();

        String getSsoServerUrl();

        /**
         * Every shown implementation returns a bare host name with no scheme or path.
         * SsoSdk.logCookies adds the scheme itself.
         */
        String getSsoHost();

        String getIamSrvUrl();

    }

    /**
     * This field is public and mutable, so code can also replace it directly. It starts as
     * production, so getCurrent returns a config even before setEnvironment runs.
     */
    public static EnvConfig current = new ProductionEnvConfig();

    public static EnvConfig getCurrent() {
        return current;
    }

    /**
     * Maps by position in the enum, not by name: ordinal 0 gives production, 1 staging, 2 the
     * alternate test config, 3 test and 4 dev, and any other ordinal falls back to production.
     * Reordering the enum's constants changes which config each one selects. A null argument
     * throws NullPointerException at the ordinal call.
     */
    public static void setEnvironment(Environment2 environment) {
        switch (environment.ordinal()) {
            case 0:
                current = new ProductionEnvConfig();
                break;
            case 1:
                current = new StagingEnvConfig();
                break;
            case 2:
                current = new TestEnvConfigAlt();
                break;
            case 3:
                current = new TestEnvConfig();
                break;
            case 4:
                current = new DevEnvConfig();
                break;
            default:
                current = new ProductionEnvConfig();
                break;
        }
    }

    /**
     * Selected by ordinal 4 and uses the test client id. Its SSO URL, server URL and host all
     * share one test host, while the IAM server URL points at a separate dev host.
     */
    public static class DevEnvConfig implements EnvConfig {
        private final String clientId = "TEST_CLIENT_ID";
        private final String iamSrvUrl = "http://iam-api.dev.example/";
        private final String ssoSvUrl = "http://sso-api.test-info.example/";
        private final String iamUrl = "http://iam-web.test.example/";
        private final String ssoHost = "sso-api.test-info.example";
        private final String ssoUrl = "http://sso-api.test-info.example/";

        @Override
        public String getSsoUrl() {
            return ssoUrl;
        }

        @Override
        public String getClientId() {
            return clientId;
        }

        @Override
        public String getSsoServerUrl() {
            return ssoSvUrl;
        }

        @Override
        public String getSsoHost() {
            return ssoHost;
        }

        @Override
        public String getIamSrvUrl() {
            return iamSrvUrl;
        }
    }

    /**
     * Selected by ordinal 3 and returns the same strings as TestEnvConfigAlt. SsoSdk's net-env
     * plugin reports 3 for this class and 5 for the other, so only the class itself tells the two
     * apart.
     */
    public static class TestEnvConfig implements EnvConfig {
        private final String clientId = "TEST_CLIENT_ID";
        private final String iamSrvUrl = "http://iam-api.test.example/";
        private final String ssoSvUrl = "http://sso-api.test.example/";
        private final String iamUrl = "http://iam-web.test.example/";
        private final String ssoHost = "sso-api.test.example";
        private final String ssoUrl = "http://sso-api.test.example/";

        @Override
        public String getSsoUrl() {
            return ssoUrl;
        }

        @Override
        public String getClientId() {
            return clientId;
        }

        @Override
        public String getSsoServerUrl() {
            return ssoSvUrl;
        }

        @Override
        public String getSsoHost() {
            return ssoHost;
        }

        @Override
        public String getIamSrvUrl() {
            return iamSrvUrl;
        }
    }

    /**
     * Selected by ordinal 2 and returns the same strings as TestEnvConfig.
     */
    public static class TestEnvConfigAlt implements EnvConfig {
        private final String clientId = "TEST_CLIENT_ID";
        private final String iamSrvUrl = "http://iam-api.test.example/";
        private final String ssoSvUrl = "http://sso-api.test.example/";
        private final String ssoHost = "sso-api.test.example";
        private final String iamUrl = "http://iam-web.test.example/";
        private final String ssoUrl = "http://sso-api.test.example/";

        @Override
        public String getSsoUrl() {
            return ssoUrl;

        }

        @Override
        public String getClientId() {
            return clientId;
        }

        @Override
        public String getSsoServerUrl() {
            return ssoSvUrl;
        }

        @Override
        public String getSsoHost() {
            return ssoHost;
        }

        @Override
        public String getIamSrvUrl() {
            return iamSrvUrl;
        }
    }

    /**
     * Selected by ordinal 1. It uses the same client id as production, but its hosts are
     * plain-HTTP staging hosts.
     */
    public static class StagingEnvConfig implements EnvConfig {
        private final String clientId = "CLIENT_ID";
        private final String iamSrvUrl = "http://iam-api.staging.example/";
        private final String ssoSvUrl = "http://sso-api.staging.example/";
        private final String iamUrl = "http://iam-web.staging.example/";
        private final String ssoHost = "sso-api.staging.example";
        private final String ssoUrl = "http://sso-api.staging.example/";

        @Override
        public String getSsoUrl() {
            return ssoUrl;
        }

        @Override
        public String getClientId() {
            return clientId;
        }

        @Override
        public String getSsoServerUrl() {
            return ssoSvUrl;
        }

        @Override
        public String getSsoHost() {
            return ssoHost;
        }

        @Override
        public String getIamSrvUrl() {
            return iamSrvUrl;
        }
    }

    /**
     * The default config, selected by ordinal 0 and by any unknown ordinal. It is the only config
     * whose URLs use HTTPS.
     */
    public static class ProductionEnvConfig implements EnvConfig {
        private final String clientId = "CLIENT_ID";
        private final String iamSrvUrl = "https://iam-api.corp.example/";
        private final String ssoSvUrl = "https://sso-api.corp.example/";
        private final String iamUrl = "https://iam-web.corp.example/";
        private final String ssoHost = "sso-api.corp.example";
        private final String ssoUrl = "https://sso-api.corp.example/";

        @Override
        public String getSsoUrl() {
            return ssoUrl;
        }

        @Override
        public String getClientId() {
            return clientId;
        }

        @Override
        public String getSsoServerUrl() {
            return ssoSvUrl;
        }

        @Override
        public String getSsoHost() {
            return ssoHost;
        }

        @Override
        public String getIamSrvUrl() {
            return iamSrvUrl;
        }
    }
}
