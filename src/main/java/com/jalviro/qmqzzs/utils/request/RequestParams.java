/*
 * Collects a request's form fields and files and writes them as its body. Fields sit in an
 * insertion-ordered map and files in a list. With no files, writeTo emits the URL-encoded toString
 * form and getContentType reports form-urlencoded; with files, both switch to multipart on
 * BOUNDARY. TaskCallback also uses toString as the query string of a GET.
 */
package com.jalviro.qmqzzs.utils.request;

import com.jalviro.qmqzzs.enums.Gender;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The fields of one request, in the order they were put. A repeated key replaces the old value and
 * a null value is left out. Files make the body multipart.
 */
public class RequestParams {
    /**
     * Each part opens with -- and this string, and the body closes with -- and this string and --;
     * it must not occur inside a field value or file.
     */
    private static final String BOUNDARY = "----RequestParamsBoundary7e3a";

    /**
     * A repeated put replaces the value but keeps the key's first position: a=1, b=2, a=3 gives
     * a=3&b=2.
     */
    private final LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
    /**
     * Each entry is {key, File, contentType, fileName}; unlike params, the same key may appear
     * more than once.
     */
    private final List<Object[]> files = new ArrayList<Object[]>();

    public void put(String key, String value) {
        // A null value removes any earlier value for the key.
        if (value == null) {
            params.remove(key);
        } else {
            params.put(key, value);
        }
    }

    public void put(String key, Object value) {
        // A Gender is sent as its code, anything else as toString.
        if (value instanceof Gender) {
            put(key, String.valueOf(((Gender) value).getCode()));
        } else {
            put(key, value == null ? null : value.toString());
        }
    }

    public void put(String key, File file, String contentType) throws FileNotFoundException {
        putFile(key, file, contentType, file.getName());
    }

    public void putFile(String key, File file, String contentType, String fileName) throws FileNotFoundException {
        // Checked at put time, but the file is only opened in writeTo, so it must still exist
        // then.
        if (!file.isFile()) {
            throw new FileNotFoundException(file.getPath());
        }
        files.add(new Object[]{key, file, contentType, fileName});
    }

    /**
     * Both getters return the live map, so a change made through it alters the request.
     */
    public Map<String, String> getParamList() {
        return params;
    }

    public Map<String, String> getParams() {
        return params;
    }

    public boolean hasFiles() {
        return !files.isEmpty();
    }

    public String getContentType() {
        return hasFiles() ? "multipart/form-data; boundary=" + BOUNDARY : "application/x-www-form-urlencoded; charset=UTF-8";
    }

    public void writeTo(OutputStream out) throws IOException {
        if (!hasFiles()) {
            out.write(toString().getBytes("UTF-8"));
            return;
        }
        // Fields come before files, and field values go out as raw UTF-8, not URL-encoded.
        for (Map.Entry<String, String> entry : params.entrySet()) {
            out.write(("--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"" + entry.getKey() + "\"\r\n\r\n"
                    + entry.getValue() + "\r\n").getBytes("UTF-8"));
        }
        for (Object[] file : files) {
            out.write(("--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"" + file[0] + "\"; filename=\"" + file[3]
                    + "\"\r\nContent-Type: " + file[2] + "\r\n\r\n").getBytes("UTF-8"));
            FileInputStream in = new FileInputStream((File) file[1]);
            try {
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) > 0; ) {
                    out.write(buffer, 0, n);
                }
            } finally {
                in.close();
            }
            // Ends the file's content before the next boundary line.
            out.write("\r\n".getBytes("UTF-8"));
        }
        out.write(("--" + BOUNDARY + "--\r\n").getBytes("UTF-8"));
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        try {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                if (builder.length() > 0) {
                    builder.append('&');
                }
                // URLEncoder turns a space into + and & into %26: key q with value a b&c gives
                // q=a+b%26c.
                builder.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=').append(URLEncoder.encode(entry.getValue(), "UTF-8"));
            }
        } catch (UnsupportedEncodingException e) {
            // Java always supports UTF-8, so this branch is not reached in practice.
            throw new RuntimeException(e);
        }
        return builder.toString();
    }
}
