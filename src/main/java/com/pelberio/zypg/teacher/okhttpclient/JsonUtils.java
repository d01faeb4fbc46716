/*
 * Parses a JSON object string into a JsonHashMap with Gson and turns any parse failure into null.
 */
package com.pelberio.zypg.teacher.okhttpclient;

import com.google.gson.Gson;

/**
 * JSON 解析工具
 */
public class JsonUtils {
    private Gson gson = new Gson();

    /**
     * 解析JSON对象，不是合法的JSON对象时返回null
     */
    public JsonHashMap fromJson(String json) {
        try {
            return gson.fromJson(json, JsonHashMap.class);
        } catch (Exception e) {
            return null;
        }
    }
}
