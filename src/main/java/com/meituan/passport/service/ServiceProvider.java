/*
 * Lets a component expose the PassportService it drives through getService.
 */
package com.meituan.passport.service;

public interface ServiceProvider {

    PassportService getService();
}
