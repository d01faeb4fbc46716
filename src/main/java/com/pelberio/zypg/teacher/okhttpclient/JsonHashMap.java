package com.pelberio.zypg.teacher.okhttpclient;

import java.util.HashMap;

/**
 * 解析后的JSON对象
 */
public class JsonHashMap extends HashMap<String, Object> {
}
