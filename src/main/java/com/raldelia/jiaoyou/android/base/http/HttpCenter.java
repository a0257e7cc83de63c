/*
 * Builds a signed form POST to the API, sends it asynchronously with OkHttp, and hands the parsed
 * reply to an HttpCallBack on the main thread. Callers chain the setters on one instance, then
 * call post(). The shared params map is filled lazily with the stored token and user_id. post()
 * then changes it: it removes uri and adds a timestamp, a signature and sign. UI work such as the
 * loading HUD, toasts and callbacks is posted through x.task() because OkHttp calls back on a
 * background thread.
 */
package com.raldelia.jiaoyou.android.base.http;

import android.widget.Toast;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.StringUtils;
import com.raldelia.jiaoyou.android.base.Global;
import com.raldelia.jiaoyou.android.base.avtivity.BaseActivity;
import com.raldelia.jiaoyou.android.base.base.BaseResponse;
import com.raldelia.jiaoyou.android.base.utils.Base64Utils;
import com.raldelia.jiaoyou.android.base.utils.DateUtils;
import com.raldelia.jiaoyou.android.base.utils.HMACSHA1;
import com.raldelia.jiaoyou.android.base.utils.LogUtils;
import com.kaopiz.kprogresshud.KProgressHUD;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.xutils.common.util.MD5;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class HttpCenter {
    private HttpCallBack callBack;
    private boolean isShowLogin=true;
    private boolean isShowAlert=true;
    /**
     * Class passed to BaseResponse when parsing the reply; when null, String.class is used
     * instead.
     */
    private Class cls;
    /**
     * Form fields for the request, created by initParams(). Because post() removes uri and adds
     * sign, one instance serves only one request.
     */
    private HashMap<String, String> params;
    private KProgressHUD loadingHUD;
    /**
     * Maps a response key to the entity class to bind under it; bandArrKeys does the same for
     * arrays. Both stay null unless bandData or bandArr is called.
     */
    private HashMap<String, Class> bandKeys;
    private HashMap<String, Class> bandArrKeys;

    /**
     * Returns a fresh builder each time. A used instance has already lost its uri, so a second
     * post() on it returns without sending.
     */
    public static HttpCenter newInstence(){
        return new HttpCenter();
    }



    public HttpCenter setCallBack(HttpCallBack callBack){
        this.callBack=callBack;
        return this;
    }

    public HttpCenter addParam(String key,String value){
        initParams();
        params.put(key,value);
        return this;
    }

    public HttpCenter addParams(HashMap<String,String> values){
        initParams();
        params.putAll(values);
        return this;
    }

    /**
     * Creates params only once, seeded with token and user_id from SPUtils when they are
     * non-empty. Later addParam calls with the same key overwrite these.
     */
    private void initParams() {
        if (params==null){
            params=new HashMap<>();
            String token= SPUtils.getInstance().getString("token");
            String userId=SPUtils.getInstance().getString("user_id");
            if (!StringUtils.isEmpty(token)){
                params.put("token",token);
            }
            if (!StringUtils.isEmpty(userId)){
                params.put("user_id",userId);
            }
        }
    }

    public HttpCenter setCls(Class cls){
        this.cls=cls;
        return this;
    }

    public HttpCenter setShowAlert(boolean showAlert){
        isShowAlert=showAlert;
        return this;
    }

    public HttpCenter setUri(String uri){
        initParams();
        params.put("uri",uri);
        return this;
    }

    /**
     * The flag is stored as a form field ("yes"/"no"), so it is sent and signed. onResponse reads
     * it back from params.
     */
    public HttpCenter setIsShowLogin(boolean isShowLogin){
        initParams();
        params.put("show_login",isShowLogin?"yes":"no");
        return this;
    }



    /**
     * 绑定某个key为Class类型，该key下对应一个实体类
     * @param key 比如：data的名称
     * @param cls 比如：对应的一个实体类
     */
    public HttpCenter bandData(String key,Class cls){
        initParams();
        if (bandKeys==null){
            bandKeys=new HashMap<>();
        }
        bandKeys.put(key,cls);
        return this;
    }
    /**
     * 绑定某个key为Class类型，该key下对应一个实体类组
     * @param key 比如：data的名称
     * @param cls 比如：对应的一个实体类
     */
    public HttpCenter bandArr(String key,Class cls){
        initParams();
        if (bandArrKeys==null){
            bandArrKeys=new HashMap<>();
        }
        bandArrKeys.put(key,cls);
        return this;
    }





    /**
     * 与服务器网络交互
     */
    public void post(){
        // Precondition: one of the chained setters must have run, or params is null and this line
        // throws. Without a uri the request is silently dropped.
        if (params.get("uri")==null){
            return ;
        }
        String uri=Global.BASE_API_URI+params.get("uri");
        LogUtils.log(uri);
        RequestParams requestParams=new RequestParams(Global.BASE_API_URI+params.get("uri"));
        // Removing uri before signing keeps it out of both the form body and the signature input.
        params.remove("uri");

        for (String key:params.keySet()){//遍历参数
            String value=params.get(key);
        }

        //生成时间戳验证
        long timetamp= DateUtils.getNowPhpTimeStamp();
        // The current timestamp goes into int_client. Its HMAC-SHA1, Base64-encoded, goes into
        // str_server, so the server can check the pair.
        String str=Base64Utils.encode(HMACSHA1.HmacSHA1Encrypt(String.valueOf(timetamp)));
        params.put("int_client",String.valueOf(timetamp));
        params.put("str_server",str);
        // auth is added only when a non-empty value is stored.
        String auth= SPUtils.getInstance().getString("auth");
        if (!StringUtils.isEmpty(auth)){
            params.put("auth",auth);
        }


        StringBuffer temp=new StringBuffer();
        List<String> keys=new ArrayList<>();
        String[] strings=new String[params.keySet().size()];
        int index=0;
        for (String key:params.keySet()){
            String value=params.get(key);
            keys.add(key);
            strings[index++]=key;
        }
        // Every key, including the timestamp fields and auth, is sorted by arraySort. This makes
        // the signature independent of HashMap iteration order.
        strings= com.raldelia.jiaoyou.android.base.utils.StringUtils.arraySort(strings);//对参数排序
        StringBuffer originBuffer=new StringBuffer();

        // Joins the pairs as key=value with & between them and none after the last. For example,
        // keys token and user_id with values abc and 7 give token=abc&user_id=7 when arraySort
        // puts token first.
        for (int i=0;i<strings.length;i++){
            originBuffer.append(strings[i]+"="+params.get(strings[i]));
            if (i!=strings.length-1){
                originBuffer.append("&");
            }
        }

        // The signature is MD5 of the joined string, then MD5 again of that hash plus the salt.
        // sign is added only afterwards, so it is never part of its own input.
        String originStr=MD5.md5(originBuffer.toString());
        String sign=MD5.md5(originStr+"YOUR_SIGN_SALT");
        params.put("sign",sign);

        // The HUD is shown before the request is queued. Every later response path dismisses it.
        if(isShowAlert){
            showAlertLoadingView();
        }
        FormBody.Builder paramBuilder=new FormBody.Builder();

        for (String paramKey:params.keySet()){
            paramBuilder.add(paramKey,params.get(paramKey));
        }
        OkHttpClient okHttpClient=new OkHttpClient();
        FormBody requestBody=paramBuilder.build();

        Request request=new Request.Builder().url(uri).post(requestBody).build();
        // enqueue returns at once, so post() completes before any callback runs.
        okHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // On a network failure the caller receives the generic error text, not the
                // exception message.
                LogUtils.log(e.getMessage());
                dismissAlertLoadingView();
                x.task().post(new Runnable() {
                    @Override
                    public void run() {
                        if (callBack!=null){
                            callBack.onFaild("系统错误");
                        }
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response resp) throws IOException {
                try {
                    // Stops the pull-to-refresh on the top activity. If that activity is not a
                    // BaseActivity, the cast fails and the exception is only printed.
                    BaseActivity activity= (BaseActivity) ActivityUtils.getTopActivity();
                    if (activity!=null){
                        activity.stopReflash();
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }

                // The body can be read only once; everything below works on this string.
                String result=resp.body().string();

                LogUtils.log(result);
                LogUtils.log("uri: "+requestParams.getUri()+"-- result: "+ result);
                BaseResponse baseResponse=null;
                if (!StringUtils.isEmpty(result)){
                    // Strips one fixed server message fragment from the body so the remaining text
                    // can be parsed.
                    result=result.replace("邮件发送失败：<strong>The following From address failed: test@sender.example</strong><br />","");
                }
                dismissAlertLoadingView();
                try {

                    if (cls==null){
                        baseResponse=new BaseResponse(result,String.class);
                    }else {
                        baseResponse=new BaseResponse(result,cls);
                    }

                    // Errors while binding the keyed entities are ignored, so the response is
                    // still delivered with whatever was parsed.
                    try {
                        if (bandKeys!=null)
                            baseResponse.bandData(bandKeys);
                        if (bandArrKeys!=null)
                            baseResponse.bandArrData(bandArrKeys);
                    }catch (Exception e){
                    }

                    // With alerts enabled, the server message is toasted on success as well as on
                    // failure.
                    if (isShowAlert){
                        showToastText(baseResponse.message);
                    }


                    final BaseResponse finalBaseResponse = baseResponse;
                    x.task().post(new Runnable() {//再回到主线程回掉数据
                        @Override
                        public void run() {

                            if (callBack!=null){
                                // Only status 200 counts as success. Any other status goes to
                                // onFaild with the server's message.
                                if (finalBaseResponse.status ==200){
                                    callBack.onSuccess(finalBaseResponse);
                                }else{
                                    String shouldLogin=(String) params.get("show_login");
                                    if (shouldLogin!=null&&!"".equals(shouldLogin)&&shouldLogin.equals("yes")){
                                        if (finalBaseResponse.status ==300){
                                            BaseActivity activity= (BaseActivity) ActivityUtils.getTopActivity();//返回当前最上层的Activiy
                                        }
                                    }
                                    callBack.onFaild(finalBaseResponse.message);
                                }
                            }

                        }
                    });
                }catch (Exception e){//回到主线程反馈错误
                    // Any exception from parsing or dispatch ends here. The caller gets the
                    // generic error on the main thread, and the refresh indicator is stopped
                    // again.
                    x.task().post(new Runnable() {
                        @Override
                        public void run() {
                            if (callBack!=null)
                                callBack.onFaild("系统错误");
                        }
                    });
                    try {
                        BaseActivity activity= (BaseActivity) ActivityUtils.getTopActivity();
                        if (activity!=null){
                            activity.stopReflash();
                        }
                    }catch (Exception e1){
                        e1.printStackTrace();
                    }
                }
            }
        });


    }
    /**
     * Runs on the main thread and clears loadingHUD, so a later show starts from null.
     */
    private void dismissAlertLoadingView(){
        x.task().post(new Runnable() {
            @Override
            public void run() {
                if (loadingHUD!=null&&loadingHUD.isShowing()){
                    loadingHUD.dismiss();
                    loadingHUD=null;
                }
            }
        });
    }
    /**
     * Dismisses any HUD still showing before creating a new one, so only one is tracked in
     * loadingHUD. If no activity can host it, the error is logged and no HUD is shown.
     */
    private void showAlertLoadingView(){
        x.task().post(new Runnable() {
            @Override
            public void run() {
                if (loadingHUD!=null&&loadingHUD.isShowing()){//加载不为null时，并且正在显示中的状态
                    loadingHUD.dismiss();
                    loadingHUD=null;
                }
                try {
                    loadingHUD =KProgressHUD.create(ActivityUtils.getTopActivity()).show();
                }catch (Exception e){
                    LogUtils.log(e.getMessage());
                }
            }
        });
    }
    /**
     * Empty or null text shows nothing. Otherwise the toast is posted to the main thread on the
     * top activity.
     */
    private void showToastText(String text){
        if (StringUtils.isEmpty(text)){
            return;
        }
        x.task().post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(ActivityUtils.getTopActivity(),text, Toast.LENGTH_SHORT).show();
            }
        });
    }


    /**
     * onSuccess receives the parsed BaseResponse only for status 200. onFaild receives either the
     * server message or the generic error text.
     */
    public interface HttpCallBack{
       void onSuccess(BaseResponse response);
       void onFaild(String msg);
   }




}
