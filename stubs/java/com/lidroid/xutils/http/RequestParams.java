// Stands in for xUtils 2's RequestParams: headers and body parts (repeated names kept) of a request.
package com.lidroid.xutils.http;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class RequestParams {

    private final String charset;
    private final List<String[]> headers = new ArrayList<String[]>();
    // {name, String or File}
    private final List<Object[]> bodyParams = new ArrayList<Object[]>();

    public RequestParams(String charset) {
        this.charset = charset;
    }

    public void addHeader(String name, String value) {
        headers.add(new String[]{name, value});
    }

    public void addBodyParameter(String name, String value) {
        bodyParams.add(new Object[]{name, value == null ? "" : value});
    }

    public void addBodyParameter(String name, File file) {
        bodyParams.add(new Object[]{name, file});
    }

    public String getCharset() {
        return charset;
    }

    public List<String[]> getHeaders() {
        return headers;
    }

    public List<Object[]> getBodyParams() {
        return bodyParams;
    }
}
