package com.calsalio.basic.constact;

/**
 * Names of the events posted through RxManage; parts of the app extend it with their own.
 */
public class ECode {
    /** The account was logged in on another phone. */
    public static final String EC_OTHERS_LOGIN = "othersLogin";
}
