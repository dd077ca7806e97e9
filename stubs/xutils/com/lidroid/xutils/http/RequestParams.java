// Stand-in for xUtils (com.lidroid.xutils): the form fields and file fields of a POST.
package com.lidroid.xutils.http;

import java.io.File;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Holds only body fields and files; xUtils also takes headers and query-string parameters.
 */
public class RequestParams {

    private final List<Map.Entry<String, String>> bodyParams = new ArrayList<Map.Entry<String, String>>();
    private final List<Map.Entry<String, File>> fileParams = new ArrayList<Map.Entry<String, File>>();

    public void addBodyParameter(String name, String value) {
        bodyParams.add(new AbstractMap.SimpleImmutableEntry<String, String>(name, value));
    }

    public void addBodyParameter(String name, File file) {
        fileParams.add(new AbstractMap.SimpleImmutableEntry<String, File>(name, file));
    }

    public List<Map.Entry<String, String>> getBodyParams() {
        return bodyParams;
    }

    public List<Map.Entry<String, File>> getFileParams() {
        return fileParams;
    }
}
