/*
 * Turns a JSON reply into typed fields at construction: status, the "info" message, and "data" as
 * either a string, an object mapped to cls (with its inner total and list), or an array mapped
 * into list. Top-level "list" and "total" are read last and override the inner ones. The band
 * methods later reparse the stored jsonText and put each requested key, converted to its paired
 * class, into the shared bandDatas map.
 */
package com.raldelia.jiaoyou.android.base.base;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class BaseResponse<T> {
    /**
     * Target type for data and for each list element; it is stored before parse runs because parse
     * reads it.
     */
    private Class cls ;
    public String jsonText;
    public T data;
    public int status;
    public String message;
    public String total;
    public List<T> list;

    /**
     * Created by whichever band method runs first and shared by both, so a key bound twice keeps
     * the later value.
     */
    public HashMap<String,Object> bandDatas;
    /**
     * Reads each requested key from the top level of jsonText only; a key paired with String.class
     * stores the raw string, any other class converts that key's nested object into the class. A
     * null map does nothing.
     */
    public void bandData(HashMap<String,Class> params){
        if(params!=null){
            JSONObject json = JSON.parseObject(jsonText);
            if(bandDatas == null){ bandDatas = new HashMap<>();}
            for(String key:params.keySet()){
                Class type = params.get(key);
                String value = json.getString(key);
                if(type.equals(String.class)){
                    bandDatas.put(key,value);
                }else{
                    JSONObject childJson = json.getJSONObject(key);
                    Object object = JSON.toJavaObject(childJson,type);
                    bandDatas.put(key,object);
                }
            }
        }
    }

    public void bandArrData(HashMap<String,Class> params){
        if(params!=null){
            JSONObject json = JSON.parseObject(jsonText);
            if(bandDatas == null){ bandDatas = new HashMap<>();}

            for(String key:params.keySet()){
                Class type = params.get(key);
                // Arrays are looked up at the top level first and, when absent there, inside the
                // "data" object, so {"data":{"tags":[...]}} binds "tags" as well.
                JSONArray Arr = json.getJSONArray(key);
                if(Arr==null){
                    JSONObject data  = json.getJSONObject("data");
                    Arr = data.getJSONArray(key);
                }

                if(type.equals(String.class)){
                    List<String> datas = new ArrayList<>();
                    for(int i=0;i<Arr.size();i++){
                        String value = Arr.getString(i);
                        datas.add(value);
                    }
                    bandDatas.put(key,datas);
                }else {
                    List<Object> datas = new ArrayList<>();
                    for (int i = 0; i < Arr.size(); i++) {
                        JSONObject object = Arr.getJSONObject(i);
                        Object object1 = JSON.toJavaObject(object, type);
                        datas.add(object1);
                    }
                    bandDatas.put(key, datas);
                }
            }
        }
    }
    /**
     * Parsing runs inside the constructor, so fields are filled once it returns and any parse
     * exception reaches the caller.
     */
    public BaseResponse(String json,Class cls){
        this.jsonText = json;
        this.cls = cls;
        parse();

    }

    private void parse(){
        JSONObject jsonObject = (JSONObject) JSON.parse(jsonText);
        status = jsonObject.getInteger("status");
        message = jsonObject.getString("info");
        if(jsonObject.keySet().contains("data")){
            if(jsonObject.get("data") instanceof String){
                data = (T) jsonObject.getString("data");
            }
            if(jsonObject.get("data") instanceof JSONObject){
                JSONObject jsdata = jsonObject.getJSONObject("data");
                if(cls!=null){data = (T) JSON.toJavaObject(jsdata,cls);}
                if(jsdata.keySet().contains("total")){
                    total = jsdata.getString("total");
                }
                if(jsdata.containsKey("list")){
                    // list is created before the loop, so a conversion failure leaves the elements
                    // converted so far and only prints the trace.
                    try {
                        JSONArray json = jsdata.getJSONArray("list");
                        list = new ArrayList<>();
                        for(int i=0;i<json.size();i++){
                            JSONObject js = json.getJSONObject(i);
                            T d = (T) JSON.toJavaObject(js,cls);
                            list.add(d);
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                    }

                }
            } else if(jsonObject.get("data") instanceof JSONArray){
                try {
                        JSONArray json = jsonObject.getJSONArray("data");
                        list = new ArrayList<>();
                        for(int i=0;i<json.size();i++){
                            JSONObject js = json.getJSONObject(i);
                            T d = (T) JSON.toJavaObject(js,cls);
                            list.add(d);
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                    }
            }
        }
        // Runs after the "data" handling: {"data":{"list":[a]},"list":[b,c]} ends with list
        // holding b and c.
        if(jsonObject.keySet().contains("list")){
            try {
                JSONArray json = jsonObject.getJSONArray("list");
                list = new ArrayList<>();
                for(int i=0;i<json.size();i++){
                    JSONObject js = json.getJSONObject(i);
                    T d = (T) JSON.toJavaObject(js,cls);
                    list.add(d);
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }
        if(jsonObject.keySet().contains("total")){
            total = jsonObject.getString("total");
        }

    }
    /**
     * Parses its argument rather than jsonText; a missing "token" gives null, while a non-object
     * argument throws from the cast outside the try.
     */
    public String getToken(String json){
        JSONObject jsonObject = (JSONObject) JSON.parse(json);
        try {
            String token = jsonObject.getString("token");
            return token;
        }catch (Exception e){
            e.printStackTrace();
        }
        return null;
    }

}
