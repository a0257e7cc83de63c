/*
 * Parses server replies whose "code" is 0 for failure, setting isSuccess false and msg, or 1 for
 * success, then extracts a value from "data"; parseObj tests "status" instead. The parsed tree is
 * cached in root by the first call, and later calls reuse it and ignore their json argument,
 * except parseObjectParamItem, which parses afresh and never sets root. Results are either
 * returned or stored in data, dataList, totalnum and pagesize. Every exception is printed and
 * swallowed, leaving a default result.
 */
package com.raldelia.jiaoyou.android.base.base;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.raldelia.jiaoyou.android.bean.UserBean;

import java.util.ArrayList;
import java.util.List;

public class BaseResponseBean {
    public boolean isSuccess;
    /**
     * Once set, the caching methods cannot parse a different reply on the same instance, so a new
     * instance is needed per response.
     */
    public JSONObject root;
    public String msg;
    public String url;
    public Object data;
    public List dataList;
    /**
     * Filled only by parseArr; both read 0 when the keys are missing.
     */
    public int totalnum,pagesize;

    public BaseResponseBean() {
    }

    // {"code":0, "msg":"asdf"}
    public Object parseObject(String json, String dataKey, Class clazz) {
        // Returns data[dataKey] converted to clazz, e.g. {"code":1,"data":{"item":{...}}} with
        // dataKey "item"; any code other than 0 or 1 leaves isSuccess unchanged and returns null.
        try {
            if(root == null) {
                root = JSON.parseObject(json);
            }
            // Failure and success are both tested on "code"; when that key is missing,
            // unboxing throws and the catch returns null.
            if(root.getInteger("code") == 0) {
                isSuccess = false;
                msg = root.getString("msg");
            } else if(root.getInteger("code") == 1) {
                isSuccess = true;

                return JSON.toJavaObject(root.getJSONObject("data").getJSONObject(dataKey), clazz);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
    /**
     * Returns "" on failure, but null when code is 1 and the key is absent, since getString yields
     * null.
     */
    public String parseString(String json, String datakey) {
        try {
            if(root == null) {
                root = JSON.parseObject(json);
            }
            if(root.getInteger("code") == 0) {
                isSuccess = false;
                msg = root.getString("msg");
            } else if(root.getInteger("code") == 1) {
                isSuccess = true;

                return root.getJSONObject("data").getString(datakey);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }
    public int parseInt(String json, String datakey) {
        try {
            if(root == null) {
                root = JSON.parseObject(json);
            }
            if(root.getInteger("code") == 0) {
                isSuccess = false;
                msg = root.getString("msg");
            } else if(root.getInteger("code") == 1) {



                // This success branch does not set isSuccess, and getIntValue gives 0 for a
                // missing key, so a result of 0 alone cannot tell success from failure.
                int value = root.getJSONObject("data").getIntValue(datakey);
                return value;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    public void parseObj(String json, Class clazz) {
        try {
            if(root == null) {
                root = JSON.parseObject(json);
            }
            // Tests "status" rather than "code", and also keeps msg on success.
            if(root.getInteger("status") == 0) {
                isSuccess = false;
                msg = root.getString("msg");
            } else if(root.getInteger("status") == 1) {
                isSuccess = true;
                msg = root.getString("msg");
                if(clazz.equals(String.class)){
                    data = root.getString("data");
                }else if(clazz.equals(UserBean.class)){
                    JSONObject obj = root.getJSONObject("data").getJSONObject("data");
                    if(obj != null){
                        data = JSON.toJavaObject(obj, clazz);
                    }else{
                        data = JSON.toJavaObject(root.getJSONObject("data"), clazz);
                    }
                } else {
                    data = JSON.toJavaObject(root.getJSONObject("data"), clazz);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void parseArrNoPage(String json, Class clazz) {
        try {
            if(root == null) {
                root = JSON.parseObject(json);
            }
            if(root.getInteger("code") == 0) {
                isSuccess = false;
                msg = root.getString("msg");
            } else if(root.getInteger("code") == 1) {
                isSuccess = true;
                // The "data" key must hold an array directly, with no paging fields.
                dataList = new ArrayList<>();
                JSONArray arr = root.getJSONArray("data");
                for(int i = 0; i < arr.size(); i ++) {
                    dataList.add(JSON.toJavaObject(arr.getJSONObject(i), clazz));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the converted list under data[dataKey], or null on failure or any exception; unlike
     * parseArr it sets no dataList.
     */
    public List parseArrByKey(String json, String dataKey, Class clazz) {
        try {
            if(root == null) {
                root = JSON.parseObject(json);
            }
            if(root.getInteger("code") == 0) {
                isSuccess = false;
                msg = root.getString("msg");
            } else if(root.getInteger("code") == 1) {
                isSuccess = true;
                msg = root.getString("msg");
                List result = new ArrayList();
                JSONArray arr = root.getJSONObject("data").getJSONArray(dataKey);
                for(int i = 0; i < arr.size(); i ++) {
                    result.add(JSON.toJavaObject(arr.getJSONObject(i), clazz));
                }

                return result;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public void parseArr(String json, Class clazz) {
        try {
            if(root == null) {
                root = JSON.parseObject(json);
            }
            if(root.getInteger("code") == 0) {
                isSuccess = false;
                msg = root.getString("msg");
            } else if(root.getInteger("code") == 1) {
                isSuccess = true;
                msg = root.getString("msg");
                // dataList is replaced before reading, so a failure partway leaves a partial list
                // rather than the previous one.
                dataList = new ArrayList<>();
                JSONObject JSONObject = root.getJSONObject("data");
                // Paged form: data holds totalnum, pagesize and list, e.g.
                // {"code":1,"data":{"totalnum":40,"pagesize":10,"list":[...]}} sets totalnum 40
                // and pagesize 10.
                totalnum = JSONObject.getIntValue("totalnum");
                pagesize = JSONObject.getIntValue("pagesize");
                JSONArray arr = JSONObject.getJSONArray("list");
                for(int i = 0; i < arr.size(); i ++) {
                    dataList.add(JSON.toJavaObject(arr.getJSONObject(i), clazz));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //{"code":1,"msg":"登入成功","data":{"user":{"id":5,"username":"adf","userclassid":3}}}
    public void parseObjectParamItem(String json, String dataKey, Class clazz){
        // Parses json on every call into a local tree, so one instance can handle several replies;
        // with the sample above and dataKey "user", data becomes the user object converted to
        // clazz, and String.class keeps it as a raw string instead.
        try {
            JSONObject json1 = JSON.parseObject(json);
            if(json1.getInteger("code") == 0) {
                isSuccess = false;
                msg = json1.getString("msg");
            } else if(json1.getInteger("code") == 1) {
                isSuccess = true;

                if(clazz.equals(String.class)){
                    data = json1.getJSONObject("data").getString(dataKey);
                }else {
                    data = JSON.toJavaObject(json1.getJSONObject("data").getJSONObject(dataKey), clazz);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
