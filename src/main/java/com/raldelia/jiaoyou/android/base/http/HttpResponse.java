package com.raldelia.jiaoyou.android.base.http;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.util.TypeUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * A server reply of the form {"code": 200, "msg": "...", "data": ..., other keys...} (200 = success,
 * 300 = not signed in), parsed in the constructor.
 * <ul>
 * <li>code (also status, statusCode) and msg come from the top level.</li>
 * <li>data is the "data" value: a String when it is text or when no data class is given (an object
 * then stays its JSON text), an instance of the data class when it is an object, and a List of
 * data-class items when it is an array.</li>
 * <li>list (also dataList) holds the items of the "data" array, of "data.list", or of a top-level
 * "list" (which wins), each converted to the data class.</li>
 * <li>total and count come from the top level, else from inside "data"; count falls back to total.</li>
 * <li>json, body and rawBody are the whole reply text; dataJson and text are the text of "data".</li>
 * <li>dataMap (also extras, extraData, resultMap, objects: one map) holds the keys asked for with
 * {@link #applyClassMap} (one value each) and {@link #applySubClassMap} (a list each); a key is read at
 * the top level, or inside "data" when the top level lacks it.</li>
 * </ul>
 */
public class HttpResponse {
    public int code;
    public int status;
    public int statusCode;
    public String msg;
    public Object data;
    public List list;
    public List dataList;
    public String total;
    public String count;
    public String json;
    public String body;
    public String rawBody;
    public String dataJson;
    public String text;
    public HashMap<String, Object> dataMap = new HashMap<>();
    public HashMap<String, Object> extras = dataMap;
    public HashMap<String, Object> extraData = dataMap;
    public HashMap<String, Object> resultMap = dataMap;
    public HashMap<String, Object> objects = dataMap;

    private Class cls;
    private JSONObject root;

    public HttpResponse(String json, Class cls) {
        this.json = json;
        this.body = json;
        this.rawBody = json;
        this.cls = cls;
        parse();
    }

    private void parse() {
        // getIntValue gives 0 when "code" is absent.
        root = JSON.parseObject(json);
        code = root.getIntValue("code");
        status = code;
        statusCode = code;
        msg = root.getString("msg");
        Object value = root.get("data");
        // dataJson and text stay null when "data" is absent or JSON null.
        if (value != null) {
            dataJson = root.getString("data");
            text = dataJson;
        }
        if (value instanceof JSONArray) {
            list = toList((JSONArray) value, cls);
            // data and list are the same List object here.
            data = list;
        } else if (value instanceof JSONObject) {
            JSONObject object = (JSONObject) value;
            data = convert(object, cls);
            // A "data" object's own "list" array fills list, while data keeps the whole object.
            if (object.get("list") instanceof JSONArray) {
                list = toList(object.getJSONArray("list"), cls);
            }
        } else if (value != null) {
            data = convert(value, cls);
        }
        // Checked after "data", so a top-level "list" replaces any list taken from it.
        if (root.get("list") instanceof JSONArray) {
            list = toList(root.getJSONArray("list"), cls);
        }
        dataList = list;
        total = getString("total");
        count = getString("count");
        // Example: {"data":{"total":5}} gives total "5" and count "5".
        if (count == null) {
            count = total;
        }
    }

    /** The value of key at the top level, else inside "data" when that is an object; null if neither. */
    private Object find(String key) {
        // A top-level key wins even when its value is null; "data" is then not searched.
        if (root.containsKey(key)) {
            return root.get(key);
        }
        Object value = root.get("data");
        return value instanceof JSONObject ? ((JSONObject) value).get(key) : null;
    }

    private String getString(String key) {
        Object value = find(key);
        return value == null ? null : TypeUtils.castToString(value);
    }

    private static Object convert(Object value, Class type) {
        if (value == null) {
            return null;
        }
        // With no data class, objects and arrays become their JSON text, e.g. {"a":1} stays that
        // text.
        if (type == null || type == String.class) {
            return value instanceof String ? value : JSON.toJSONString(value);
        }
        if (value instanceof JSON) {
            return JSON.toJavaObject((JSON) value, type);
        }
        // A value that cannot be cast is kept as it is, so data is not always of the data class.
        try {
            return TypeUtils.castToJavaBean(value, type);
        } catch (RuntimeException e) {
            return value;
        }
    }

    private static List toList(JSONArray array, Class type) {
        List items = new ArrayList();
        for (int i = 0; i < array.size(); i++) {
            items.add(convert(array.get(i), type));
        }
        return items;
    }

    /** Puts, for each key, its value converted to the given type into dataMap (null when absent). */
    public void applyClassMap(HashMap<String, Class> classMap) {
        for (String key : classMap.keySet()) {
            dataMap.put(key, convert(find(key), classMap.get(key)));
        }
    }

    /** Puts, for each key, its array converted to a list of the given type into dataMap. */
    public void applySubClassMap(HashMap<String, Class> subClassMap) {
        for (String key : subClassMap.keySet()) {
            Object value = find(key);
            // Keys whose value is not an array are left out of dataMap, unlike applyClassMap,
            // which stores null.
            if (value instanceof JSONArray) {
                dataMap.put(key, toList((JSONArray) value, subClassMap.get(key)));
            }
        }
    }
}
