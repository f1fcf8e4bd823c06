package com.lidroid.xutils.http;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for xUtils 2's RequestParams: the form fields of a request, in the order added.
 */
public class RequestParams {

    /**
     * Holds only form fields; xUtils 2's RequestParams also takes headers, query-string parameters
     * and files.
     */
    private final List<String[]> bodyParams = new ArrayList<>();

    public void addBodyParameter(String name, String value) {
        bodyParams.add(new String[] { name, value });
    }

    /** The fields as application/x-www-form-urlencoded text in UTF-8; a null value is sent empty. */
    public String toUrlEncodedForm() {
        StringBuilder form = new StringBuilder();
        try {
            for (String[] param : bodyParams) {
                if (form.length() > 0) {
                    form.append('&');
                }
                form.append(URLEncoder.encode(param[0], "UTF-8")).append('=');
                if (param[1] != null) {
                    form.append(URLEncoder.encode(param[1], "UTF-8"));
                }
            }
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
        return form.toString();
    }
}
