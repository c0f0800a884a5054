package com.meituan.ssologin;

/**
 * The SSO server environment; EnvManager picks its config by this order: production, staging,
 * pre-release, test, development.
 */
public enum Environment2 {
    PROD,
    ST,
    PPE,
    TEST,
    DEV
}
