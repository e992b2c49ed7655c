/*
 * Extends BaseFactory with setters for the router SSID and its password.
 */
package com.calsalio.bind.logic.api.bind.callback.type;

import com.calsalio.bind.logic.api.bind.callback.BaseFactory;

public interface WiFiModuleFactory extends BaseFactory {
    void setSSID(String ssid);

    void setSSIDPassword(String password);
}
