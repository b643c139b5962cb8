// Stand-in for OkGo's HttpParams (com.lzy.okgo.model), which no registry serves: text fields and
// file fields by name. Files are kept as paths so that Gson can write the params out.
package com.lzy.okgo.model;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class HttpParams {
    public LinkedHashMap<String, List<String>> urlParamsMap = new LinkedHashMap<>();
    public LinkedHashMap<String, List<String>> fileParamsMap = new LinkedHashMap<>();

    public void put(Map<String, String> params) {
        for (Map.Entry<String, String> entry : params.entrySet()) {
            put(entry.getKey(), entry.getValue());
        }
    }

    // 同名参数被替换；空的键或值不发送
    public void put(String key, String value) {
        if (key != null && value != null) {
            List<String> values = new ArrayList<>();
            values.add(value);
            urlParamsMap.put(key, values);
        }
    }

    public void put(String key, File file) {
        if (key != null && file != null) {
            List<String> paths = new ArrayList<>();
            paths.add(file.getPath());
            fileParamsMap.put(key, paths);
        }
    }

    // 同一字段名下追加多个文件
    public void putFileParams(String key, List<File> files) {
        if (key != null && files != null) {
            List<String> paths = fileParamsMap.get(key);
            if (paths == null) {
                paths = new ArrayList<>();
                fileParamsMap.put(key, paths);
            }
            for (File file : files) {
                paths.add(file.getPath());
            }
        }
    }
}
