// Stand-in for LitePal's DataSupportException (org.litepal.crud).
package org.litepal.crud;

public class DataSupportException extends RuntimeException {
    public DataSupportException(String message) {
        super(message);
    }
}
