/*
 * Declares lookups for a phone controller by int id and for a service by ServiceType, where the
 * caller chooses the generic result type.
 */
package com.meituan.passport;

import com.meituan.passport.country.phonecontroler.PhoneController;
import com.meituan.passport.service.PassportService;
import com.meituan.passport.service.ServiceType;

public interface PassportServiceLocator {

    PhoneController getController(int id);

    <N extends PassportService> N getService(ServiceType type);
}
