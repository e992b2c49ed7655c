package com.calsalio.csleepbase.config;

/**
 * Hosts of the sleep pages; CloudEnvHelper sets H5_SERVER_HOST for the chosen cloud.
 */
public class HttpUrl {
    /** Host of the web pages, ending with "/". */
    public static String H5_SERVER_HOST = "http://cms.sleep-cloud.example/";
}
