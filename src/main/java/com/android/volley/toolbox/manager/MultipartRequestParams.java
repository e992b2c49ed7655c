/*
 * Collects the text fields and file streams of one multipart form in insertion order, and
 * MutiBaseApi reads both maps to build the request body, text fields first and then each file
 * part. A key lives in only one of the two maps, because each put removes it from the other map
 * before storing it.
 */
package com.android.volley.toolbox.manager;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Fields and files of a multipart/form-data request. A key holds either a text value or files;
 * putting it again replaces what it held.
 */
public class MultipartRequestParams {

    /**
     * The stream is read to its end and closed when MutiBaseApi builds the body, so the first
     * request built from these params consumes it.
     */
    public static class FilePart {
        public final InputStream input;
        public final String fileName;

        FilePart(InputStream input, String fileName) {
            this.input = input;
            this.fileName = fileName;
        }
    }

    private final Map<String, String> urlParams = new LinkedHashMap<>();
    private final Map<String, List<FilePart>> fileParams = new LinkedHashMap<>();

    public void put(String key, String value) {
        if (key == null) return;
        fileParams.remove(key);
        // A null value is stored as an empty string, so the field is still sent, with no content.
        urlParams.put(key, value == null ? "" : value);
    }

    public void put(String key, InputStream input, String fileName) {
        put(key, new InputStream[]{input}, new String[]{fileName});
    }

    /**
     * Null streams are left out.
     */
    public void put(String key, InputStream[] inputs, String[] fileNames) {
        if (key == null) return;
        urlParams.remove(key);
        List<FilePart> parts = new ArrayList<>();
        for (int i = 0; inputs != null && i < inputs.length; i++) {
            if (inputs[i] != null) {
                // A missing or null name falls back to the key, e.g. key "avatar" with fileNames
                // null gives the filename "avatar".
                String name = fileNames != null && i < fileNames.length && fileNames[i] != null ? fileNames[i] : key;
                parts.add(new FilePart(inputs[i], name));
            }
        }
        // The list is empty when every stream is null, but the key is still kept, and toString
        // shows it as FILE(0).
        fileParams.put(key, parts);
    }

    /**
     * Returns the live map rather than a copy, so changes made through it skip the rule in put
     * that keeps each key in only one map.
     */
    public Map<String, String> getUrlParams() {
        return urlParams;
    }

    public Map<String, List<FilePart>> getFileParams() {
        return fileParams;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> e : urlParams.entrySet()) {
            if (sb.length() > 0) sb.append('&');
            sb.append(e.getKey()).append('=').append(e.getValue());
        }
        for (Map.Entry<String, List<FilePart>> e : fileParams.entrySet()) {
            if (sb.length() > 0) sb.append('&');
            sb.append(e.getKey()).append("=FILE(").append(e.getValue().size()).append(')');
        }
        return sb.toString();
    }
}
