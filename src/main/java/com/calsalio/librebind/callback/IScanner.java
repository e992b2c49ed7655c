/*
 * Single-method hook that starts a search for speakers on the local network.
 */
package com.calsalio.librebind.callback;

/**
 * 局域网扫描音箱
 */
public interface IScanner {
    void scan();
}
