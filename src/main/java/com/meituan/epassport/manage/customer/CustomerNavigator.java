package com.meituan.epassport.manage.customer;

/**
 * route page.
 */
public interface CustomerNavigator {

    /**
     * exit flow.
     */
    void exit();

    /**
     * on back click.
     */
    void onBack();

    /**
     * navigator to next page.
     *
     * @param next page routeId
     */
    void navigateTo(String next);

    /**
     * on error
     */
    void onError(Throwable error);
}
