/*
 * Handles file I/O around the network calls: guessing a MIME type from a name, reading a file into
 * memory or opening it as a stream, and copying a streamed response body into the app's external
 * files directory. The two read helpers print the stack trace and return null when opening or
 * reading fails. The writer returns null and reports the IOException to the listener.
 */
package com.calsalio.basic.data.api.utils;

import android.content.Context;

import com.calsalio.basic.data.http.okhttp.listener.DownloadProgressListener;
import com.calsalio.log.Logc;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.FileNameMap;
import java.net.URLConnection;

import okhttp3.ResponseBody;

public class ApiFileUtil {

    /**
     * Looks the name up in the JDK file-name map; a name whose type the map does not know falls
     * back to application/octet-stream.
     */
    public static String guessMimeType(String path) {
        FileNameMap filenameMap = URLConnection.getFileNameMap();
        String contentType = filenameMap.getContentTypeFor(path);
        if (contentType == null) {
            contentType = "application/octet-stream";
        }
        return contentType;
    }

    public static byte[] getFileBytes(File file) {
        byte[] buffer = null;
        try {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            InputStream in = new FileInputStream(file);
            // Reads chunks of up to 10 MiB (1024*1024*10 bytes) into the in-memory stream, so the
            // whole file ends up in one array in memory.
            byte[] b = new byte[1024*1024*10];
            int n;
            while ((n = in.read(b)) != -1) {
                bos.write(b, 0, n);
            }
            buffer = bos.toByteArray();
            System.err.println("uuok:" + buffer.length);
            bos.flush();
            bos.close();
            in.close();

        } catch (IOException e) {
            e.printStackTrace();
        }
        return buffer;
    }

    /**
     * The returned stream is open and the caller must close it; null comes back when the file
     * cannot be opened.
     */
    public static InputStream getFileInputStream(File file) {
        InputStream in = null;
        try {
            in = new FileInputStream(file);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        return  in;
    }

    /**
     * Writes the body into the app's external files directory; returns the file's absolute path or null on failure.
     */
    public static String writeResponseBodyToDisk(Context context, String savePath, String fileName, ResponseBody body, DownloadProgressListener listener) {
        try {
            // getExternalFilesDir treats savePath as a subdirectory of the app's external files
            // directory, and the file name is appended with the platform separator.
            // FileOutputStream overwrites any existing file of that name.
            File targetFile = new File(context.getExternalFilesDir(savePath) + File.separator + fileName);
            InputStream inputStream = null;
            OutputStream outputStream = null;
            try {
                byte[] buffer = new byte[4096];
                // contentLength can be -1 when the length is unknown; it only feeds the log line,
                // and the copy loop does not depend on it.
                long fileSize = body.contentLength();
                long fileSizeDownloaded = 0;
                inputStream = body.byteStream();
                outputStream = new FileOutputStream(targetFile);
                while (true) {
                    int read = inputStream.read(buffer);
                    if (read == -1) {
                        break;
                    }
                    outputStream.write(buffer, 0, read);
                    fileSizeDownloaded += read;
                    Logc.d("uuokwriteResponseBodyToDisk", "file download: " + fileSizeDownloaded + " of " + fileSize);
                }
                // Flushed before the path is returned; the finally block then closes both streams.
                outputStream.flush();
                return targetFile.getAbsolutePath();
            } catch (IOException e) {
                if (listener != null)
                    listener.onFailed(e);
                return null;
            } finally {
                if (inputStream != null) {
                    inputStream.close();
                }
                if (outputStream != null) {
                    outputStream.close();
                }
            }
        } catch (IOException e) {
            if (listener != null)
                listener.onFailed(e);
            return null;
        }
    }
}
