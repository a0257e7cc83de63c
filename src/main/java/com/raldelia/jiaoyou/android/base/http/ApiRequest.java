/*
 * Fluent builder for one signed form POST. Builder calls fill a params map, seeded on first use
 * with the stored token and user_id, and also set parse hints, a callback and display flags.
 * send() turns "uri" into the URL and adds a timestamp, an HMAC value, the stored auth and an MD5
 * signature, then posts with OkHttp. The response is parsed into HttpResponse on OkHttp's thread.
 * The loading HUD, toasts and callbacks are posted through x.task() to the main thread.
 */
package com.raldelia.jiaoyou.android.base.http;

import android.widget.Toast;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.StringUtils;
import com.raldelia.jiaoyou.android.base.AppConfig;
import com.raldelia.jiaoyou.android.base.avtivity.BaseListActivity;
import com.raldelia.jiaoyou.android.base.utils.DateUtils;
import com.raldelia.jiaoyou.android.base.utils.HmacUtils;
import com.raldelia.jiaoyou.android.base.utils.ImageEncoder;
import com.raldelia.jiaoyou.android.base.utils.LogUtils;
import com.raldelia.jiaoyou.android.base.utils.TextHelper;
import com.kaopiz.kprogresshud.KProgressHUD;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import com.raldelia.jiaoyou.android.base.http.HttpResponse;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.xutils.common.util.MD5;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class ApiRequest {

    /**
     * Key-to-class hints that send() passes to HttpResponse.applyClassMap after parsing. Null
     * until addClass is first called.
     */
    private HashMap<String, Class> classMap;

    /**
     * Key-to-element-class hints for lists, passed to applySubClassMap. Null until addSubClass is
     * first called.
     */
    private HashMap<String, Class> subClassMap;

    private Callback callback;

    /**
     * Type for the response data. When null, send() parses with String.class.
     */
    private Class dataClass;

    /**
     * Null until a builder method calls initBaseParams. It holds the fields to send, plus "uri"
     * until send() removes it.
     */
    private HashMap<String, String> params;

    /**
     * At most one HUD per request. It is replaced on show and set back to null on dismiss, always
     * on the main thread.
     */
    private KProgressHUD progressDialog;

    private boolean enabled = true;

    private boolean showLoading = true;

    /**
     * When true, the msg of every parsed response is toasted, including successful ones.
     */
    private boolean showErrorToast = true;

    /**
     * onSuccess forwards to onResponse and onError forwards to onFailure by default. An
     * implementer can override either pair, and overriding both levels makes the outer one win.
     */
    public interface Callback {
        public default void onSuccess(HttpResponse httpResponse) {
            onResponse(httpResponse);
        }

        public default void onError(String message) {
            onFailure(message);
        }

        public default void onResponse(HttpResponse httpResponse) {
        }

        public default void onFailure(String message) {
        }
    }

    /**
     * Shown on the current top activity. An exception while showing is printed and swallowed.
     */
    private void showToast(final String message) {

        if (StringUtils.isEmpty(message)) {
            return;
        }

        x.task().post(new Runnable() {

            @Override
            public void run() {
                try {
                    Toast.makeText(ActivityUtils.getTopActivity(), message, Toast.LENGTH_SHORT).show();
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });

    }

    /**
     * Static accessors that take the request explicitly. The anonymous callbacks in send() reach
     * private state through them with ApiRequest.this.
     */
    public static void dismissLoadingView(ApiRequest apiRequest) {
        apiRequest.hideLoading();
    }

    public static Callback getCallback(ApiRequest apiRequest) {
        return apiRequest.callback;
    }

    public static Class getDataClass(ApiRequest apiRequest) {
        return apiRequest.dataClass;
    }

    public static HashMap getClassMap(ApiRequest apiRequest) {
        return apiRequest.classMap;
    }

    public static HashMap getSubClassMap(ApiRequest apiRequest) {
        return apiRequest.subClassMap;
    }

    public static boolean isShowErrorToast(ApiRequest apiRequest) {
        return apiRequest.showErrorToast;
    }

    public static void showToastOf(ApiRequest apiRequest, String message) {
        apiRequest.showToast(message);
    }

    public static HashMap getParams(ApiRequest apiRequest) {
        return apiRequest.params;
    }

    public static KProgressHUD getProgressDialog(ApiRequest apiRequest) {
        return apiRequest.progressDialog;
    }

    public static KProgressHUD setProgressDialog(ApiRequest apiRequest, KProgressHUD progressHUD) {
        apiRequest.progressDialog = progressHUD;
        return progressHUD;
    }

    /**
     * Posted, so it runs after any showProgressDialog posted earlier on the same queue.
     */
    private void hideLoading() {
        x.task().post(new Runnable() {
            @Override
            public void run() {
                if (getProgressDialog(ApiRequest.this) != null && getProgressDialog(ApiRequest.this).isShowing()) {
                    getProgressDialog(ApiRequest.this).dismiss();
                    setProgressDialog(ApiRequest.this, null);
                }
            }
        });
    }

    /**
     * Runs its body only once. The token and user_id are read from SPUtils on the first builder
     * call and not re-read later. Empty values are omitted.
     */
    private void initBaseParams() {
        if (params == null) {
            params = new HashMap<String, String>();
            String token = SPUtils.getInstance().getString("token");
            String userId = SPUtils.getInstance().getString("user_id");
            if (!StringUtils.isEmpty(token)) {
                params.put("token", token);
            }

            if (!StringUtils.isEmpty(userId)) {
                params.put("user_id", userId);
            }
        }
    }

    public static ApiRequest create() {
        return new ApiRequest();
    }

    /**
     * Dismisses any HUD this request is still showing before creating a new one, so repeated sends
     * do not stack dialogs.
     */
    private void showProgressDialog() {
        x.task().post(new Runnable() {
            @Override
            public void run() {
                if (getProgressDialog(ApiRequest.this) != null && getProgressDialog(ApiRequest.this).isShowing()) {
                    getProgressDialog(ApiRequest.this).dismiss();
                    setProgressDialog(ApiRequest.this, null);
                }
                try {
                    progressDialog = KProgressHUD.create(ActivityUtils.getTopActivity()).show();
                } catch (Exception e) {
                    LogUtils.printLog(e.getMessage());
                }
            }
        });
    }

    /**
     * A later put with the same key overwrites the earlier one, including the seeded token and
     * user_id.
     */
    public ApiRequest addParam(String key, String value) {
        initBaseParams();
        params.put(key, value);
        return this;
    }

    public ApiRequest addParams(HashMap<String, String> sourceParams) {
        initBaseParams();
        params.putAll(sourceParams);
        return this;
    }

    /**
     * Also creates params, so calling it first still seeds token and user_id.
     */
    public ApiRequest addSubClass(String key, Class klass) {
        initBaseParams();
        if (subClassMap == null) {
            subClassMap = new HashMap<String, Class>();
        }

        subClassMap.put(key, klass);
        return this;
    }

    /**
     * parseList maps to the sub-class hints, while parseObject and addExtraType map to the class
     * hints.
     */
    public ApiRequest parseList(String key, Class klass) {
        return addSubClass(key, klass);
    }

    public ApiRequest parseObject(String key, Class klass) {
        return addClass(key, klass);
    }

    public ApiRequest addExtraType(String key, Class klass) {
        return addClass(key, klass);
    }

    public ApiRequest addClass(String key, Class klass) {
        initBaseParams();
        if (classMap == null) {
            classMap = new HashMap<String, Class>();
        }

        classMap.put(key, klass);
        return this;
    }

    public void send() {
        // A request without "uri" is dropped silently: nothing is sent and no callback fires.
        if (params.get("uri") == null) {
            return;
        }

        // The URL is built before "uri" is removed from params, so the uri is neither signed nor
        // sent as a form field.
        String url = AppConfig.BASE_URL + params.get("uri");
        LogUtils.printLog(url);
        RequestParams requestParams = new RequestParams(AppConfig.BASE_URL + params.get("uri"));
        params.remove("uri");

        for (String key : params.keySet()) {
            String value = params.get(key);
        }
        // The HMAC-SHA1 of the millisecond timestamp is Base64-encoded. Both the timestamp and the
        // encoded value are sent, so the server can recompute the value.
        long ms = DateUtils.currentTimestamp();
        String strServer = HmacUtils.hmacSha1(String.valueOf(ms));
        strServer = ImageEncoder.encodeBytesBase64(strServer);
        params.put("int_client", String.valueOf(ms));
        params.put("str_server", strServer);

        // auth is added only when stored and non-empty. It is added before signing, so it is
        // covered by the signature.
        String auth = SPUtils.getInstance().getString("auth");
        if (!StringUtils.isEmpty(auth)){
            params.put("auth",auth);
        }

        List<String> currentParams = new ArrayList<String>();
        String keys[] = new String[params.keySet().size()];
        int i = 0;
        // Collects every current key, including token, user_id, show_login, int_client, str_server
        // and auth, for ordering.
        for (String key : params.keySet()) {
            String value = params.get(key);
            currentParams.add(key);
            keys[i] = key;
            i++;
        }

        keys = TextHelper.sortStrings(keys);

        // Joins the ordered pairs as key=value with "&" between them and none at the end. For
        // example, keys a and b with values 1 and 2 give "a=1&b=2".
        StringBuffer sb = new StringBuffer();
        for (i = 0; i < keys.length; i++) {
            sb.append(keys[i]).append("=").append(params.get(keys[i]));
            if (i != keys.length - 1) {
                sb.append("&");
            }
        }

        // MD5 is applied twice: the second pass covers the first digest concatenated with a fixed
        // salt. "sign" is added only after the string is built, so it is not part of its own
        // input.
        String sign = MD5.md5(MD5.md5(sb.toString()) + "YOUR_SIGN_SALT");
        params.put("sign", sign);
        // The HUD is requested before the call is enqueued, and both response paths dismiss it
        // before parsing.
        if (showLoading == true && showLoading) {
            showProgressDialog();
        }

        FormBody.Builder bodyBuilder = new FormBody.Builder();
        for (String key : params.keySet()) {
            bodyBuilder.add(key, params.get(key));
        }

        // A new OkHttpClient is built for every send.
        OkHttpClient client = new OkHttpClient();
        Request.Builder builder = new Request.Builder();
        FormBody requestBody = bodyBuilder.build();
        //最终的请求
        Request request = builder.url(url).post(requestBody).build();
        client.newCall(request).enqueue(new com.raldelia.jiaoyou.android.base.http.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LogUtils.printLog(e.getMessage());
                dismissLoadingView(ApiRequest.this);
                x.task().post(new Runnable() {
                    @Override
                    public void run() {
                        if (getCallback(ApiRequest.this) != null) {
                            getCallback(ApiRequest.this).onError("系统错误");
                        }
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {

                // Stops the refresh animation if the top activity is a BaseListActivity. For any
                // other activity the cast fails and the exception is only printed.
                try {
                    BaseListActivity activity = (BaseListActivity)ActivityUtils.getTopActivity();
                    if (activity != null){
                        activity.stopReflash();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // The body can be read only once, so every later step uses result.
                String result = response.body().string();
                LogUtils.printLog(result);
                LogUtils.printLog("uri: " + requestParams.getUri() + "-- result: " + result);

                // Removes one fixed HTML fragment from the body before parsing.
                if(!StringUtils.isEmpty(result)){
                    String subTitle = "邮件发送失败：<strong>The following From address failed: test@mail.example</strong><br />";
                    result = result.replace(subTitle,"");
                }



                final HttpResponse httpResponse;
                // The HUD is dismissed before parsing, so it disappears on both the success and
                // the parse-failure path.
                dismissLoadingView(ApiRequest.this);
                try {
                    if (getDataClass(ApiRequest.this) == null) {
                        httpResponse = new HttpResponse(result, String.class);
                    } else {
                        httpResponse = new HttpResponse(result, getDataClass(ApiRequest.this));
                    }
                    // A failure while applying the class hints is ignored, and the partly typed
                    // response is still delivered.
                    try {
                        if (getClassMap(ApiRequest.this) != null) {
                            httpResponse.applyClassMap(getClassMap(ApiRequest.this));
                        }

                        if (getSubClassMap(ApiRequest.this) != null) {
                            httpResponse.applySubClassMap(getSubClassMap(ApiRequest.this));
                        }
                    } catch (Exception e) {
                    }

                    if (isShowErrorToast(ApiRequest.this)) {
                        showToastOf(ApiRequest.this,httpResponse.msg);
                    }

                    // Only code 200 goes to onSuccess. Any other code goes to onError with the
                    // server's msg.
                    x.task().post(new Runnable() {
                        @Override
                        public void run() {
                            if (getCallback(ApiRequest.this) != null) {
                                if (httpResponse.code == 200) {
                                    getCallback(ApiRequest.this).onSuccess(httpResponse);
                                } else {
                                    String showLogin = (String)getParams(ApiRequest.this).get("show_login");
                                    if(showLogin != null && !"".equals(showLogin) && showLogin.equals("yes")){
                                        if(httpResponse.code == 300){
                                            BaseListActivity activity = (BaseListActivity)ActivityUtils.getTopActivity();
                                        }
                                    }
                                    getCallback(ApiRequest.this).onError(httpResponse.msg);
                                }
                            }
                        }
                    });


                } catch (Exception e) {
                    // A parse failure reports the same fixed message as a network failure and
                    // stops the top activity's refresh.
                    x.task().post(new Runnable() {
                        @Override
                        public void run() {
                            if (getCallback(ApiRequest.this) != null) {
                                getCallback(ApiRequest.this).onError("系统错误");
                            }
                        }
                    });


                    try {
                        BaseListActivity activity = (BaseListActivity)ActivityUtils.getTopActivity();
                        if (activity != null){
                            activity.stopReflash();
                        }
                    } catch (Exception ex) {
                     ex.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * Does not create params. A request built only from setCallback and setDataClass has no params
     * when send() runs.
     */
    public ApiRequest setCallback(Callback callback) {
        this.callback = callback;
        return this;
    }

    public ApiRequest setDataClass(Class dataClass) {
        this.dataClass = dataClass;
        return this;
    }

    /**
     * show_login is stored in params, so it is sent and signed like any field. It is also read
     * back when the response code is not 200.
     */
    public ApiRequest setShowLogin(boolean show){
        initBaseParams();
        params.put("show_login",show ? "yes":"no");
        return this;
    }

    /**
     * One switch for both the error toast and the loading HUD.
     */
    public ApiRequest setShowErrorToastAndLoading(boolean show) {
        this.showErrorToast = show;
        this.showLoading = show;
        return this;
    }

    public ApiRequest setShowLoading(boolean showLoading) {
        this.showLoading = showLoading;
        return this;
    }

    public ApiRequest setShowErrorToast(boolean showErrorToast) {
        this.showErrorToast = showErrorToast;
        return this;
    }

    /**
     * The value is appended to AppConfig.BASE_URL, so it should be a path, not a full URL.
     */
    public ApiRequest setUrl(String url) {
        return setUri(url);
    }

    public ApiRequest setUri(String uri) {
        initBaseParams();
        params.put("uri", uri);
        return this;
    }

}
