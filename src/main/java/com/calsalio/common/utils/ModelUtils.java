/*
 * Serialises any object with the shared Gson; a null model gives "null".
 */
package com.calsalio.common.utils;

/**
 * Model to JSON.
 */
public class ModelUtils {

    public static String Model2Json(Object model) {
        return GsonUtil.getGsonInstance().toJson(model);
    }
}
