package com.calsalio.bind.logic.api.bind.modules.ap;

/**
 * Holds the module id that marks a product as AP-bound.
 */
public class ApModuleManager {

    /**
     * Module id 9 selects the AP binding path; isAp compares against it.
     */
    public static final int APMODULEID = 9;

    private static ApModuleManager instance = null;

    /**
     * Double-checked lazy singleton; instance is not volatile.
     */
    public static ApModuleManager getInstance() {
        if (instance == null) {
            synchronized (ApModuleManager.class) {
                if (instance == null) {
                    instance = new ApModuleManager();
                }
            }
        }

        return instance;
    }

    public static boolean isAp(int moduleId) {
        switch (moduleId) {
            case APMODULEID:

                return true;
            default:
                return false;
        }
    }
}
