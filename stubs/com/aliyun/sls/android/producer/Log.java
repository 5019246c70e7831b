// Stand-in for the Aliyun Log Service Android producer SDK (com.aliyun.sls.android.producer), which no
// registry here serves: one log record, a map of named fields.
package com.aliyun.sls.android.producer;

import java.util.LinkedHashMap;
import java.util.Map;

public class Log {
    private final Map<String, String> content = new LinkedHashMap<>();

    public void putContent(String key, String value) {
        content.put(key, value);
    }

    public Map<String, String> getContent() {
        return content;
    }
}
