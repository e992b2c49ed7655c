/*
 * Holds the current request host, which starts as TEST_HOST. The setters add a scheme when it is
 * missing and drop one trailing slash.
 */
package com.calsalio.basic.constact;

/**
 * Host of the Retrofit requests, without a trailing slash.
 */
public class AppGlobalHost {
    public static final String TEST_HOST = "https://dp.service-dev.example";
    public static final String PRE_HOST = "https://test.api.service.example";
    public static final String RELEASE_HOST = "https://api.service.example";

    private static String host = TEST_HOST;

    public static String getHost() {
        return host;
    }

    /**
     * A host without a scheme is taken as https; one with a scheme is kept as given.
     */
    public static void setHostHttps(String h) {
        // A null argument throws. Only one slash is dropped, so a value ending in "//" keeps one.
        host = strip(h.contains("://") ? h : "https://" + h);
    }

    /**
     * A host without a scheme is taken as http; one with a scheme is kept as given.
     */
    public static void setHostHttp(String h) {
        host = strip(h.contains("://") ? h : "http://" + h);
    }

    private static String strip(String h) {
        return h.endsWith("/") ? h.substring(0, h.length() - 1) : h;
    }
}
