/*
 * Shows and edits the signed-in user's profile. loadData fetches the profile together with the
 * option lists for each choice field, and applyUserInfo turns the stored ids into names on screen.
 * Each tap handler opens a picker or an edit screen, and sends the pick at once through saveInfo
 * or saveKeyValues. A 200 reply then calls loadData again, so the screen is redrawn from the
 * server. The option lists filled by loadData are shared by applyUserInfo and the pickers, while
 * province and city lists come from a bundled asset parsed in onCreate into three parallel lists.
 */
package com.raldelia.jiaoyou.android.activity.me;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.builder.TimePickerBuilder;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.blankj.utilcode.util.StringUtils;
import com.raldelia.jiaoyou.android.R;
import com.raldelia.jiaoyou.android.activity.EditInfoActivity;
import com.raldelia.jiaoyou.android.activity.user.ChangePasswordActivity;
import com.raldelia.jiaoyou.android.base.avtivity.BaseListActivity;
import com.raldelia.jiaoyou.android.base.http.ApiRequest;
import com.raldelia.jiaoyou.android.base.utils.LogUtils;
import com.raldelia.jiaoyou.android.base.view.SwitchButton;
import com.raldelia.jiaoyou.android.bean.CityBean;
import com.raldelia.jiaoyou.android.bean.JsonBean;
import com.raldelia.jiaoyou.android.bean.KeyValueBean;
import com.raldelia.jiaoyou.android.bean.SelectDataBean;
import com.raldelia.jiaoyou.android.bean.UserBean;
import com.raldelia.jiaoyou.android.bean.UserDetail;
import com.raldelia.jiaoyou.android.bean.UserInfoRequestBean;
import com.raldelia.jiaoyou.android.usercenter.UserSession;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;

import com.raldelia.jiaoyou.android.base.http.HttpResponse;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * The ContentView annotation supplies the layout, ViewInject fields are bound to views by id, and
 * each Event-annotated method below is the click handler for the id it names.
 */
@ContentView(R.layout.activity_user_info)
public class UserInfoActivity extends BaseListActivity {
    @ViewInject(R.id.tv_phone)
    private TextView phoneText;
    @ViewInject(R.id.tv_xueli)
    private TextView xueliText;
    @ViewInject(R.id.tv_zhiye)
    private TextView zhiyeText;
    @ViewInject(R.id.tv_jiaxiang)
    private TextView jiaxiangText;
    @ViewInject(R.id.tv_hunyin)
    private TextView hunyinText;
    @ViewInject(R.id.tv_shouru)
    private TextView shouruText;
    @ViewInject(R.id.tv_fangchan)
    private TextView fangchanText;
    @ViewInject(R.id.tv_jy_sheng)
    private TextView  jyShengText;

    @ViewInject(R.id.tv_jy_min_nianling)
    private TextView jyMinNianlingText;

    @ViewInject(R.id.tv_jy_max_nianling)
    private TextView jyMaxNianlingText;
    @ViewInject(R.id.tv_jy_shouru)
    private TextView jyShouruText;
    @ViewInject(R.id.tv_jy_shengao)
    private TextView jyShengaoText;
    @ViewInject(R.id.tv_jy_xueli)
    private TextView jyXueliText;
    @ViewInject(R.id.tv_nickname)
    private TextView nicknameText;

    @ViewInject(R.id.btn_more)
    private View moreButton;

    @ViewInject(R.id.tv_wechat)
    private TextView wechatText;

    /**
     * Collapsible section toggled by more() and shouqi(); after either handler runs, one of
     * moreButton and shouqiButton is visible and the other is gone.
     */
    @ViewInject(R.id.rl_more)
    private View moreLayout;

    @ViewInject(R.id.btn_shourqi)
    private View shouqiButton;

    /**
     * Last values picked on this screen; sexValue, birthValue and shengaoValue are read back
     * inside the runOnUiThread blocks to set the matching text, so they must be assigned before
     * those blocks are posted.
     */
    private String sexValue;
    private String birthValue;
    private String shengaoValue;
    private String xueliValue;
    private String zhiyeValue;
    private String shengValue;
    /**
     * Created fresh in onCreate and filled field by field as pickers fire; the saves themselves go
     * to the server as separate parameters through saveInfo and saveKeyValues.
     */
    private UserInfoRequestBean requestBean;
    /**
     * Set from the latest successful loadData; both stay null until then, which phone() checks
     * before using userBean.
     */
    private UserBean userBean;
    private UserDetail userDetail;

    @ViewInject(R.id.tv_sex)
    private TextView sexText;
    @ViewInject(R.id.tv_birth)
    private TextView birthText;
    @ViewInject(R.id.tv_shengao)
    private TextView shengaoText;
    @ViewInject(R.id.tv_sheng)
    private TextView shengText;
    @ViewInject(R.id.sv_fans)
    private SwitchButton fansSwitch;

    /**
     * MSG_START_PARSE starts a background parse thread and MSG_PARSE_DONE sets dataParsed;
     * MSG_PARSE_FAILED, posted by parseJsonProvinces, has no case in the switch, so the handler
     * takes no action for it.
     */
    private static final int MSG_START_PARSE = 1;
    private static final int MSG_PARSE_DONE = 2;
    private static final int MSG_PARSE_FAILED = 3;
    /**
     * Checked for null before a thread is created, so at most one parse thread is started per
     * activity instance.
     */
    private Thread parseThread;
    /**
     * Static, so it is shared by every instance of this activity and stays true once any parse has
     * posted MSG_PARSE_DONE.
     */
    private static boolean dataParsed;
    private String provinceValue;
    private String cityValue;
    /**
     * Each SelectDataBean list pairs index for index with its names list, because both are filled
     * in the same loop; a picker index taken from the names list therefore selects the same entry
     * in the options list.
     */
    private List<SelectDataBean> xueliOptions;
    private List<String> xueliNames;

    private List<SelectDataBean> hunyinOptions;
    private List<String> hunyinNames;
    private List<SelectDataBean> shouruOptions;
    private List<String> shouruNames;
    private List<SelectDataBean> fangchanOptions;
    private List<String> fangchanNames;
    /**
     * one_cat holds the top-level entries and two_cat the second-level ones, which link to a
     * parent by comparing parent_id with the string form of the parent's id.
     */
    private List<SelectDataBean> zhiyeOneCat;
    private List<String> zhiyeOneCatNames;
    private List<SelectDataBean> zhiyeTwoCat;
    private List<String> zhiyeTwoCatNames;
    //回调Handler
    @SuppressLint("HandlerLeak")
    private Handler messageHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_PARSE_DONE:
                    dataParsed = true;
                    break;
                case MSG_START_PARSE:
                    // The null check keeps a second MSG_START_PARSE from starting another thread
                    // while the first one exists.
                    if (parseThread == null) {
                        Toast.makeText(UserInfoActivity.this, "Begin Parse Data", Toast.LENGTH_SHORT).show();
                        parseThread = new Thread(new Runnable() {
                            @Override
                            public void run() {
                                parseProvinceData();
                            }
                        });
                        parseThread.start();
                    }
                    break;
            }
        }
    };

    /**
     * Parallel lists: provinceList[j], cityNames[j] and areaNames[j] describe the same province,
     * and cityNames[j][c] and areaNames[j][c] describe the same city, so the picker indexes can be
     * used on all three.
     */
    private List<JsonBean> provinceList = new ArrayList<>();
    private ArrayList<ArrayList<String>> cityNames = new ArrayList<>();
    private ArrayList<ArrayList<ArrayList<String>>> areaNames = new ArrayList<>();
    private List<JsonBean> cachedProvinceList = new ArrayList<>();

    /**
     * Row i holds the names of the two_cat entries whose parent is zhiyeOneCat[i]; loadData
     * rebuilds it on each successful reply.
     */
    private ArrayList<ArrayList<String>> zhiyeTwoNames= new ArrayList<>();


    @Override
    public void onCreate(@NonNull Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setTitleText("编辑资料");
        requestBean = new UserInfoRequestBean();
        // Runs synchronously here, so the province picker lists are filled before any tap. It
        // appends to cityNames and areaNames, so it relies on running once per instance to keep
        // them aligned with provinceList.
        parseProvinceData();
        //初始化化查找和粉丝开关
        String check = UserSession.user.haoyou_check;
        // Only the exact string "1" turns the switch on; null or any other value leaves it at the
        // layout default.
        if(check != null && check.equals("1"))
        {
            fansSwitch.setChecked(true);
        }
        // The listener is attached after setChecked, so the initial state set above cannot reach
        // updateFriendCheck through this listener.
        fansSwitch.setmOnCheckedChangeListener(new SwitchButton.CheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean isChecked) {

               updateFriendCheck(isChecked);

            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads on every resume, so edits made on the nickname, address, phone or password
        // screens appear when the user comes back here.
        loadData();
    }



    @Override
    public void loadData() {
        super.loadData();



        ApiRequest request = ApiRequest.create();
        request.setUri("/api.php?mod=user&extra=my_info");
        // No toast or loading indicator, since this request runs on every resume and again after
        // every save.
        request.setShowErrorToastAndLoading(false);
        // Maps the "member_detail" and "member" keys of the reply to bean classes, which are read
        // back from resultMap on success.
        request.addClass("member_detail", UserDetail.class);
        request.addClass("member", UserBean.class);
        request.setCallback(new ApiRequest.Callback() {
            @Override
            public void onError(String errorMessage) {
                // The refresh state is ended on both outcomes, so a failed load does not leave it
                // spinning.
                stopReflash();
            }

            @Override
            public void onSuccess(HttpResponse response) {
                stopReflash();
                // Only code 200 updates anything; any other code leaves the fields and views as
                // they were.
                if (response.code == 200) {
                    // The body is parsed again here because the option lists are not mapped
                    // through addClass.
                    JSONObject json = JSON.parseObject(response.body);
                    userDetail = (UserDetail) response.resultMap.get("member_detail");
                    userBean = (UserBean) response.resultMap.get("member");

                    //解析数据返回
                    JSONArray xueliJSONs = json.getJSONArray("xueli_data");
                    // A list is replaced only when its array is non-empty, so an empty array keeps
                    // the previous list, or null on the first load.
                    if(xueliJSONs.size() > 0)
                    {
                        List<SelectDataBean> xueliOptiones = new ArrayList<>();
                        List<String> names = new ArrayList<>();
                        for(int i=0; i<xueliJSONs.size();i++)
                        {
                            JSONObject xueliJson = xueliJSONs.getJSONObject(i);
                            SelectDataBean xueli = JSON.toJavaObject(xueliJson, SelectDataBean.class);
                            xueliOptiones.add(xueli);
                            names.add(xueli.name);
                        }
                        xueliOptions = xueliOptiones;
                        xueliNames = names;
                    }
                    JSONArray hunyinJSONs = json.getJSONArray("hunyin");
                    if(hunyinJSONs.size() > 0)
                    {
                        List<SelectDataBean> hunyinOptiones = new ArrayList<>();
                        List<String> names = new ArrayList<>();
                        for(int i=0; i<hunyinJSONs.size();i++)
                        {
                            JSONObject hunyinJson = hunyinJSONs.getJSONObject(i);
                            SelectDataBean hunyin = JSON.toJavaObject(hunyinJson, SelectDataBean.class);
                            hunyinOptiones.add(hunyin);
                            names.add(hunyin.name);
                        }
                        hunyinOptions = hunyinOptiones;
                        hunyinNames = names;
                    }

                    // The same shouru options serve both the user's own value and the jiaoyou
                    // value, in applyUserInfo and in both shouru pickers.
                    JSONArray shouruJSONs = json.getJSONArray("shouru");
                    if(shouruJSONs.size() > 0)
                    {
                        List<SelectDataBean> shouruOptiones = new ArrayList<>();
                        List<String> names = new ArrayList<>();
                        for(int i=0; i<shouruJSONs.size();i++)
                        {
                            JSONObject shouruJson = shouruJSONs.getJSONObject(i);
                            SelectDataBean shouru = JSON.toJavaObject(shouruJson, SelectDataBean.class);
                            shouruOptiones.add(shouru);
                            names.add(shouru.name);
                        }
                        shouruOptions = shouruOptiones;
                        shouruNames = names;
                    }
                    JSONArray fangchanJSONs = json.getJSONArray("fangchan");
                    if(fangchanJSONs.size() > 0)
                    {
                        List<SelectDataBean> fangchanOptiones = new ArrayList<>();
                        List<String> names = new ArrayList<>();
                        for(int i=0; i<fangchanJSONs.size();i++)
                        {
                            JSONObject fangchanJson = fangchanJSONs.getJSONObject(i);
                            SelectDataBean fangchan = JSON.toJavaObject(fangchanJson, SelectDataBean.class);
                            fangchanOptiones.add(fangchan);
                            names.add(fangchan.name);
                        }
                        fangchanOptions = fangchanOptiones;
                        fangchanNames = names;
                    }
                    // zhiye is an object holding two arrays, one_cat and two_cat, rather than a
                    // flat array like the fields above.
                    JSONObject zhiyeJSON = json.getJSONObject("zhiye");
                    JSONArray zhiyeOneJSON = zhiyeJSON.getJSONArray("one_cat");
                    if(zhiyeOneJSON.size() > 0)
                    {
                        List<SelectDataBean> zhiyeOnes = new ArrayList<>();
                        for(int i=0; i<zhiyeOneJSON.size();i++)
                        {
                            SelectDataBean zhiye = JSON.toJavaObject(zhiyeOneJSON.getJSONObject(i), SelectDataBean.class);
                            zhiyeOnes.add(zhiye);
                        }
                        zhiyeOneCat = zhiyeOnes;
                    }

                    JSONArray zhiyeTwoJSON = zhiyeJSON.getJSONArray("two_cat");
                    if(zhiyeTwoJSON.size() > 0)
                    {
                        List<SelectDataBean> zhiyeTwos = new ArrayList<>();
                        for(int i=0; i<zhiyeTwoJSON.size();i++)
                        {
                            SelectDataBean zhiye = JSON.toJavaObject(zhiyeTwoJSON.getJSONObject(i), SelectDataBean.class);
                            zhiyeTwos.add(zhiye);
                        }
                        zhiyeTwoCat = zhiyeTwos;
                    }
                    //更新职业的name list
                    zhiyeTwoNames = new ArrayList<>();
                    // Example: with one_cat ids 3 and 5 and two_cat parent_ids "3", "5", "3", row
                    // 0 gets the first and third names and row 1 the second. A parent with no
                    // children still gets an empty row, which keeps the rows aligned with
                    // zhiyeOneCat; zhiye() checks for that empty row.
                    for(SelectDataBean one : zhiyeOneCat)
                    {
                        ArrayList<String> values = new ArrayList<>();
                        zhiyeTwoNames.add(values);
                        for(SelectDataBean zhiyeTwo : zhiyeTwoCat)
                        {
                            // A plain string comparison, so a parent_id of "3" matches id 3 but a
                            // value such as "03" does not.
                            if(zhiyeTwo.parent_id.equals(""+one.id))
                            {
                                values.add(zhiyeTwo.name);
                            }
                        }
                    }

                    // Called only after every option list is set, because the name lookups in
                    // applyUserInfo read those lists.
                    applyUserInfo();
                }
            }
        });
        request.send();

    }

    /**
     * 更新好友查找
     * @param isChecked
     */
    private void updateFriendCheck(boolean isChecked) {
        ApiRequest request = ApiRequest.create();
        request.setShowErrorToastAndLoading(false);
        request.setUri("/api.php?mod=user&extra=edit_check");
        // The switch state is sent as "1" when on and "0" when off, the same encoding onCreate
        // reads back from haoyou_check.
        request.addParam("haoyou_check", isChecked? "1": "0");
        request.setCallback(new ApiRequest.Callback() {
            @Override
            public void onError(String errorMessage) {
                stopReflash();
            }

            // The reply is ignored, and the switch is not moved back if the request fails.
            @Override
            public void onSuccess(HttpResponse response) {
                //不需要操作
            }
        });
        request.send();
    }


    /**
     * Copies the loaded profile into the views. userBean fields are set inside runOnUiThread,
     * while userDetail fields are set directly on the calling thread, which is loadData's success
     * callback. For several fields an empty value or "0" leaves the view's current text.
     */
    private void applyUserInfo() {

        if (userBean != null) {
            runOnUiThread(new Runnable() {
                              @Override
                              public void run() {
                                  if (!StringUtils.isEmpty(userBean.nickname)) {
                                      nicknameText.setText(userBean.nickname);
                                  }
                                  if (!StringUtils.isEmpty(userBean.sex)) {
                                      // "1" selects the first label and "2" the second; any other
                                      // value leaves sexText unchanged.
                                      if (userBean.sex.equals("1")) {
                                          sexText.setText("男");
                                      } else if (userBean.sex.equals("2")) {
                                          sexText.setText("女");
                                      }
                                  }
                                  if (!StringUtils.isEmpty(userBean.phone)) {
                                      phoneText.setText(userBean.phone);
                                  }
                              }
                          }
            );
        }
        if (userDetail != null) {

            // "0" counts as unset; for example "172" is shown as "172CM".
            if(!StringUtils.isEmpty(userDetail.shengao) && !userDetail.shengao.equals("0"))
            { shengaoText.setText(userDetail.shengao+"CM"); }
            //只显示名称
            if(!StringUtils.isEmpty(userDetail.zhiye_id) && !userDetail.zhiye_id.equals("0"))
            { String nameValue = "";
                // There is no break, so the last matching entry wins; if nothing matches,
                // nameValue stays "" and the text is cleared.
                for (SelectDataBean bean : zhiyeTwoCat)
                {
                    if(userDetail.zhiye_id.equals(""+bean.id))
                    {
                        nameValue = bean.name;
                    }
                }
                zhiyeText.setText(nameValue); }
            if(!StringUtils.isEmpty(userDetail.jiaoyou_min_age) && !userDetail.jiaoyou_min_age.equals("0"))
            { jyMinNianlingText.setText(userDetail.jiaoyou_min_age);}
            if(!StringUtils.isEmpty(userDetail.jiaoyou_max_age) && !userDetail.jiaoyou_max_age.equals("0"))
            { jyMaxNianlingText.setText(userDetail.jiaoyou_max_age);}
            if(!StringUtils.isEmpty(userDetail.birth))
            { birthText.setText(userDetail.birth);}
            if(!StringUtils.isEmpty(userDetail.address))
            { jiaxiangText.setText(userDetail.address); }
            if(!StringUtils.isEmpty(userDetail.wechat_no))
            { wechatText.setText(userDetail.wechat_no); }
            if(!StringUtils.isEmpty(userDetail.jiaoyou_shengao) && !userDetail.jiaoyou_shengao.equals("0"))
            { jyShengaoText.setText(userDetail.jiaoyou_shengao+"CM"); }
            // The stored value must parse as an int, since Integer.parseInt throws on anything
            // else. Here "0" is not skipped, so it is looked up like any other id and leaves the
            // text unchanged if no option has id 0.
            if(!StringUtils.isEmpty(userDetail.my_shouru) )
            {
                for(int i=0; i<shouruOptions.size(); i++)
                {
                    SelectDataBean bean = shouruOptions.get(i);
                    if(bean.id == Integer.parseInt(userDetail.my_shouru))
                    {
                        shouruText.setText(bean.name);
                    }
                }
            }
            if(!StringUtils.isEmpty(userDetail.jiaoyou_shouru) )
            {
                for(int i=0; i<shouruOptions.size(); i++)
                {
                    SelectDataBean bean = shouruOptions.get(i);
                    if(bean.id == Integer.parseInt(userDetail.jiaoyou_shouru))
                    {
                        jyShouruText.setText(bean.name);
                    }
                }
            }
            if(!StringUtils.isEmpty(userDetail.hunyin) )
            {
                for(int i=0; i<hunyinOptions.size(); i++)
                {
                    SelectDataBean bean = hunyinOptions.get(i);
                    if(bean.id == Integer.parseInt(userDetail.hunyin))
                    {
                        hunyinText.setText(bean.name);
                    }
                }
            }
            if(!StringUtils.isEmpty(userDetail.fangchan) )
            {
                for(int i=0; i<fangchanOptions.size(); i++)
                {
                    SelectDataBean bean = fangchanOptions.get(i);
                    if(bean.id == Integer.parseInt(userDetail.fangchan))
                    {
                        fangchanText.setText(bean.name);
                    }
                }
            }
            // Unlike the shouru, hunyin and fangchan lookups above, both xueli lookups skip "0"
            // before parsing.
            if(!StringUtils.isEmpty(userDetail.xueli_id ) && !userDetail.xueli_id .equals("0"))
            {
                for(int i=0; i<xueliOptions.size(); i++)
                {
                    SelectDataBean bean = xueliOptions.get(i);
                    if(bean.id == Integer.parseInt(userDetail.xueli_id))
                    {
                        xueliText.setText(bean.name);
                    }
                }
            }
            if(!StringUtils.isEmpty(userDetail.jiaoyou_xueli) && !userDetail.jiaoyou_xueli.equals("0"))
            {
                for(int i=0; i<xueliOptions.size(); i++)
                {
                    SelectDataBean bean = xueliOptions.get(i);
                    if(bean.id == Integer.parseInt(userDetail.jiaoyou_xueli))
                    {
                        jyXueliText.setText(bean.name);
                    }
                }
            }
            // Shown if either part is present; the parts are joined with no separator, so province
            // "A" with an empty city shows just "A".
            if(!StringUtils.isEmpty(userDetail.jiaoyou_province) || !StringUtils.isEmpty(userDetail.jiaoyou_city) )
            {
                String province = StringUtils.isEmpty(userDetail.jiaoyou_province) ? "": userDetail.jiaoyou_province;
                String city = StringUtils.isEmpty(userDetail.jiaoyou_city) ? "": userDetail.jiaoyou_city;
                jyShengText.setText(province + city);
            }
            if(!StringUtils.isEmpty(userDetail.my_province) || !StringUtils.isEmpty(userDetail.my_city) )
            {
                String province2 = StringUtils.isEmpty(userDetail.my_province) ? "": userDetail.my_province;
                String city2 = StringUtils.isEmpty(userDetail.my_city) ? "": userDetail.my_city;
                shengText.setText(province2 + city2);
            }
        }
    }



    @Event(R.id.btn_mobile)
    private void phone(View v) {
        // Before the first successful load userBean is null, and the tap does nothing; an empty
        // phone opens the bind screen, otherwise the info screen.
        if (userBean == null) return;
        if (StringUtils.isEmpty(userBean.phone)) {
            goPage(BindPhoneActivity.class);
        } else {
            goPage(BindPhoneInfoActivity.class);
        }
    }

    @Event(R.id.btn_nickname)
    private void nickName(View v) {
        // Reads the nickname from the session user rather than the loaded userBean;
        // EditInfoActivity receives the field key, title and starting value as extras.
        UserBean userInfo = UserSession.user;
        Intent intent = new Intent(this, EditInfoActivity.class);
        intent.putExtra("key", "nickname");// 编辑内容的key
        intent.putExtra("title", "修改昵称");// 标题
        intent.putExtra("value", userInfo.nickname);// 默认值
        startActivity(intent);
    }

    @Event(R.id.btn_jiaxiang)
    private void jiaxiang(View v) {
        UserBean userInfo = UserSession.user;
        Intent intent = new Intent(this, EditInfoActivity.class);
        intent.putExtra("key", "address");// 编辑内容的key
        intent.putExtra("title", "家乡");// 标题
        // The value extra is added only when an address is already loaded; otherwise the edit
        // screen gets no starting value.
        if(userDetail != null && !StringUtils.isEmpty(userDetail.address)) {
            intent.putExtra("value", userDetail.address);// 默认值
        }
        startActivity(intent);
    }


    @Event(R.id.btn_xueli)
    private void xueli(View v) {


        OptionsPickerView pvOptions = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                // options1 indexes xueliOptions directly, which works because xueliNames, passed
                // to the picker, was built in the same order.
                final SelectDataBean option = xueliOptions.get(options1);
                requestBean.xueli_id = option.id+"";
                saveInfo("xueli_id", ""+option.id);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        xueliText.setText(option.name);
                    }
                });

            }
        }).build();
        pvOptions.setPicker(xueliNames);//添加数据
        pvOptions.show();
    }

    @Event(R.id.btn_jy_xueli)
    private void jyxueli(View v) {
        OptionsPickerView pvOptions = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                final SelectDataBean option = xueliOptions.get(options1);
                saveInfo("jiaoyou_xueli", ""+option.id);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        jyXueliText.setText(option.name);
                    }
                });

            }
        }).build();
        pvOptions.setPicker(xueliOptions);//添加数据
        pvOptions.show();
    }

    @Event(R.id.btn_zhiye)
    private void zhiye(View v) {


        OptionsPickerView pvOptions = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                //返回的分别是三个级别的选中位置
                if (zhiyeTwoNames.get(options1).isEmpty()) return;
                String nameValue = zhiyeTwoNames.get(options1).get(option2);

                int id = 0;
                // The id is found by matching the name in zhiyeTwoCat, and the first match wins.
                // With no match the id stays 0, and "0" is not empty, so saveInfo still sends it.
                for (SelectDataBean bean : zhiyeTwoCat)
                {
                    if(bean.name.equals(nameValue))
                    {
                        id = bean.id;
                        break;
                    }
                }
                saveInfo("zhiye_id", id+"");
                // Set directly in the picker callback, without the runOnUiThread wrapper used by
                // the other handlers.
                zhiyeText.setText(nameValue);


            }
        }).build();

        // Two-level picker: the first column is zhiyeOneCat and the second shows the row of
        // zhiyeTwoNames for the chosen entry.
        pvOptions.setPicker(zhiyeOneCat, zhiyeTwoNames);
        pvOptions.show();
    }

    @Event(R.id.btn_hunyin)
    private void hunyin(View v) {

        OptionsPickerView pvOptions = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                final SelectDataBean option = hunyinOptions.get(options1);


                saveInfo("hunyin", ""+option.id);

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        hunyinText.setText(option.name);
                    }
                });

            }
        }).build();
        pvOptions.setPicker(hunyinNames);//添加数据
        pvOptions.show();
    }




    @Event(R.id.btn_gender)
    private void sex(View v) {


        // Index 0 is saved as "1" and index 1 as "2", through the label comparison at the saveInfo
        // call.
        final List<String> sexes = new ArrayList<>();
        sexes.add("男");
        sexes.add("女");

        OptionsPickerView pvOptions = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                //返回的分别是三个级别的选中位置
                String sexStr = sexes.get(options1);
                LogUtils.printLog(options1 + "");
                sexValue = sexStr;
                requestBean.sex = sexValue;

                saveInfo("sex", sexValue.equals("男") ? "1": "2");
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        sexText.setText(sexValue);
                    }
                });
            }
        }).build();
        pvOptions.setPicker(sexes);//添加数据
        pvOptions.show();
    }

    @Event(R.id.btn_birth)
    private void birth(View v) {
        new TimePickerBuilder(this, new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {
                // Formats the picked date as a four-digit year, two-digit month and two-digit day
                // joined by dashes, the same text that is saved and shown.
                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
                System.out.println("Result for YYYY: " + format.format(date));
                birthValue = format.format(date);
                requestBean.birth = birthValue;
                saveInfo("birth", birthValue);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        birthText.setText(birthValue);
                    }
                });
            }
        }).build().show();
    }

    @Event(R.id.btn_shengao)
    private void shengao(View v) {


        final List<String> heights = new ArrayList<>();
        // 80 entries from 140CM to 219CM; for example index 32 is "172CM", and the save sends
        // "172" once the suffix is stripped.
        for (int i = 140; i < 220; i++) {
            heights.add(i + "CM");
        }

        OptionsPickerView pvOptions = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                //返回的分别是三个级别的选中位置

                LogUtils.printLog(options1 + "");
                shengaoValue = heights.get(options1);
                requestBean.shengao = shengaoValue;

                saveInfo("shengao", shengaoValue.replace("CM", ""));
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        shengaoText.setText(shengaoValue);
                    }
                });
            }
        }).build();
        pvOptions.setPicker(heights);//添加数据
        pvOptions.show();
    }

    @Event(R.id.btn_sheng)
    private void sheng(View v) {
        OptionsPickerView pvOptions = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                //返回的分别是三个级别的选中位置
                String province = provinceList.size() > 0 ? provinceList.get(options1).getPickerViewText() : "";
                String city = cityNames.size() > 0 && cityNames.get(options1).size() > 0 ? cityNames.get(options1).get(option2) : "";
                String area = cityNames.size() > 0 && areaNames.get(options1).size() > 0 && areaNames.get(options1).get(option2).size() > 0 ? areaNames.get(options1).get(option2).get(options3) : "";



                provinceValue = province;
                cityValue = city;
                requestBean.my_province = provinceValue;
                requestBean.my_city = cityValue;
                // Province and city are sent together in one request, so they change as a pair and
                // the screen reloads only once.
                List<KeyValueBean> infos = new ArrayList<>();
                KeyValueBean d = new KeyValueBean();
                d.key = "my_province";d.value = provinceValue;
                KeyValueBean d2 = new KeyValueBean();
                d2.key = "my_city";d2.value = cityValue;
                infos.add(d); infos.add(d2);
                saveKeyValues(infos);
                shengText.setText(provinceValue+cityValue);

            }
        }).setTitleText("城市选择")
                .build();

        // Only the province and city levels are shown, matching the two keys that are saved.
        pvOptions.setPicker(provinceList, cityNames);
        pvOptions.show();
    }

    @Event(R.id.btn_jy_min_nianling)
    private void jyMinNianling(View v) {
        final List<String> ages = new ArrayList<>();
        // 70 entries from "10" to "79"; for example index 8 is "18". The minimum and maximum
        // pickers are built and saved independently.
        for (int i = 10; i < 80; i++) {
            ages.add(i + "");
        }

        OptionsPickerView pvOptions = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                //返回的分别是三个级别的选中位置

                final String ageValue = ages.get(options1);

                // The age text is sent as is, since the list already holds plain numbers with no
                // suffix.
                saveInfo("jiaoyou_min_age", ageValue);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        jyMinNianlingText.setText(ageValue);
                    }
                });
            }
        }).build();
        pvOptions.setPicker(ages);//添加数据
        pvOptions.show();
    }
    @Event(R.id.btn_jy_max_nianling)
    private void jyMaxNianling(View v) {
        final List<String> ages = new ArrayList<>();
        for (int i = 10; i < 80; i++) {
            ages.add(i + "");
        }

        OptionsPickerView pvOptions = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                //返回的分别是三个级别的选中位置

                final String ageValue = ages.get(options1);

                saveInfo("jiaoyou_max_age", ageValue);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        jyMaxNianlingText.setText(ageValue);
                    }
                });
            }
        }).build();
        pvOptions.setPicker(ages);//添加数据
        pvOptions.show();
    }
    @Event(R.id.btn_jy_shouru)
    private void jyShouru(View v) {
        OptionsPickerView pvOptions = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                //返回的分别是三个级别的选中位置

                LogUtils.printLog(options1 + "");
                // Stores the option id in jiaoyou_shouru, which applyUserInfo later looks up in
                // the same shouruOptions list.
                final SelectDataBean option = shouruOptions.get(options1);
                requestBean.jiaoyou_shouru = option.id+"";
                saveInfo("jiaoyou_shouru", ""+option.id);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        jyShouruText.setText(option.name);
                    }
                });
            }
        }).build();
        pvOptions.setPicker(shouruNames);//添加数据
        pvOptions.show();
    }

    @Event(R.id.btn_shouru)
    private void shouru(View v) {
        OptionsPickerView pvOptions = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                final SelectDataBean option = shouruOptions.get(options1);
                // This picker saves under the key month_shouru.
                saveInfo("month_shouru", ""+option.id);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        shouruText.setText(option.name);
                    }
                });
            }
        }).build();
        pvOptions.setPicker(shouruNames);//添加数据
        pvOptions.show();
    }

    @Event(R.id.btn_fangchan)
    private void fangchan(View v) {
        OptionsPickerView pvOptions = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                //返回的分别是三个级别的选中位置
                final SelectDataBean option = fangchanOptions.get(options1);
                saveInfo("fangchan", ""+option.id);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        fangchanText.setText(option.name);
                    }
                });

            }
        }).build();
        pvOptions.setPicker(fangchanNames);//添加数据
        pvOptions.show();
    }
    @Event(R.id.btn_jy_shengao)
    private void jyShengao(View v) {


        final List<String> heights = new ArrayList<>();
        // 70 entries from 150CM to 219CM; this handler also overwrites the shengaoValue field used
        // by shengao().
        for (int i = 150; i < 220; i++) {
            heights.add(i + "CM");
        }

        OptionsPickerView pvOptions = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                //返回的分别是三个级别的选中位置

                LogUtils.printLog(options1 + "");
                shengaoValue = heights.get(options1);
                requestBean.jiaoyou_shengao = shengaoValue;

                saveInfo("jiaoyou_shengao", shengaoValue.replace("CM", ""));
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        jyShengaoText.setText(shengaoValue);
                    }
                });
            }
        }).build();
        pvOptions.setPicker(heights);//添加数据
        pvOptions.show();
    }

    @Event(R.id.btn_jy_sheng)
    private void jySheng(View v) {
        OptionsPickerView pvOptions = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                //返回的分别是三个级别的选中位置
                String province = provinceList.size() > 0 ? provinceList.get(options1).getPickerViewText() : "";
                String city = cityNames.size() > 0 && cityNames.get(options1).size() > 0 ? cityNames.get(options1).get(option2) : "";
                String area = cityNames.size() > 0 && areaNames.get(options1).size() > 0 && areaNames.get(options1).get(option2).size() > 0 ? areaNames.get(options1).get(option2).get(options3) : "";



                provinceValue = province;
                cityValue = city;
                // The same two-key save as sheng(), but under the jiaoyou_province and
                // jiaoyou_city keys.
                requestBean.jiaoyou_province = provinceValue;
                requestBean.jiaoyou_city = cityValue;
                List<KeyValueBean> infos = new ArrayList<>();
                KeyValueBean d = new KeyValueBean();
                d.key = "jiaoyou_province";d.value = provinceValue;
                KeyValueBean d2 = new KeyValueBean();
                d2.key = "jiaoyou_city";d2.value = cityValue;
                infos.add(d); infos.add(d2);
                saveKeyValues(infos);


                jyShengText.setText(provinceValue+cityValue);

            }
        }).setTitleText("城市选择")
                .build();
        pvOptions.setPicker(provinceList, cityNames);
        pvOptions.show();
    }




    @Event(R.id.btn_wechat)
    private void wechat(View v) {
        UserBean userInfo = UserSession.user;
        Intent intent = new Intent(this, EditInfoActivity.class);
        intent.putExtra("key", "wechat_no");// 编辑内容的key
        intent.putExtra("title", "微信号");// 标题
        if(userDetail != null && !StringUtils.isEmpty(userDetail.wechat_no)) {
            intent.putExtra("value", userDetail.wechat_no);// 默认值
        }
        startActivity(intent);
    }

    @Event(R.id.btn_password)
    private void password(View v) {

        goPage(ChangePasswordActivity.class);
    }


    @Event(R.id.btn_more)
    private void more(View v) {

        // Shows the extra section and swaps the visible button; shouqi() reverses all three
        // changes.
        moreLayout.setVisibility(View.VISIBLE);
        moreButton.setVisibility(View.GONE);
        shouqiButton.setVisibility(View.VISIBLE);
    }

    @Event(R.id.btn_shourqi)
    private void shouqi(View v) {

        moreLayout.setVisibility(View.GONE);
        moreButton.setVisibility(View.VISIBLE);
        shouqiButton.setVisibility(View.GONE);
    }

    /**
     * 保存
     * @param key
     * @param value
     */
    private void saveInfo(String key, String value)
    {
        // An empty key or value sends nothing, so no request and no reload happen.
        if( StringUtils.isEmpty(key) || StringUtils.isEmpty(value)) return;
        ApiRequest request = ApiRequest.create();
        request.setUri("/api.php?mod=user&extra=save_my_info");
        request.addParam(key,value);
        request.setCallback(new ApiRequest.Callback() {
            @Override
            public void onError(String errorMessage) {
                stopReflash();
            }

            @Override
            public void onSuccess(HttpResponse response) {
                if(response.code == 200)
                {
                    // A successful save reloads the whole profile, which redraws every field from
                    // the server's values.
                    loadData();
                }
            }
        });
        request.send();
    }

    private void saveKeyValues(List<KeyValueBean> keyValues )
    {
        // Only a null list is rejected; an empty list or empty values are still sent, since
        // nothing else is checked here.
        if( keyValues == null) return;
        ApiRequest request = ApiRequest.create();
        request.setUri("/api.php?mod=user&extra=save_my_info");
        for(KeyValueBean keyValueBean : keyValues)
        {
            request.addParam(keyValueBean.key,keyValueBean.value);
        }
        request.setCallback(new ApiRequest.Callback() {
            @Override
            public void onError(String errorMessage) {
                stopReflash();
            }

            @Override
            public void onSuccess(HttpResponse response) {
                if(response.code == 200)
                {
                    loadData();
                }
            }
        });
        request.send();
    }


    //--------------省市选择器----------------
    private void parseProvinceData()
    {
        //獲取assets目錄下的json文件數據

        String JsonData = readAssetFile(this, "province.json");//獲取assets目錄下的json文件數據

        // If parsing fails, an empty or partial list comes back and the loop below simply builds
        // fewer rows.
        ArrayList<JsonBean> jsonBean = parseJsonProvinces(JsonData);//解析json数据
        // provinceList is replaced, while cityNames and areaNames are appended to, so their
        // alignment depends on this method running once per instance.
        provinceList = jsonBean;
        //初始化省市區數據
        for (int j = 0; j < jsonBean.size(); j++) {
            ArrayList<String> CityList = new ArrayList<>();//該省的城市列表（第二级）
            ArrayList<ArrayList<String>> Province_AreaList = new ArrayList<>();//該省的所有地區二維列表（第三级）

            for (int c = 0; c < jsonBean.get(j).getCityList().size(); c++) {
                CityList.add(jsonBean.get(j).getCityList().get(c).getName());//CityName
                ArrayList<String> City_AreaList = new ArrayList<>(); //該城市的所有地區列表
                // A city with a null or empty area list gets one "" entry, so every third-level
                // list has at least one element.
                if (jsonBean.get(j).getCityList().get(c).getArea() == null
                        || jsonBean.get(j).getCityList().get(c).getArea().size() == 0) {
                    City_AreaList.add("");
                } else {
                    City_AreaList.addAll(jsonBean.get(j).getCityList().get(c).getArea());
                }
                Province_AreaList.add(City_AreaList);
            }

            cityNames.add(CityList);
            areaNames.add(Province_AreaList);
        }
        // Sent unconditionally at the end, so it follows MSG_PARSE_FAILED when parsing failed and
        // dataParsed still becomes true.
        messageHandler.sendEmptyMessage(MSG_PARSE_DONE);
    }

    /**
     * 读取Asset目录下的文件
     * @param context
     * @param fileName
     * @return content
     */
    public String readAssetFile(Context context, String fileName) {
        // Lines are appended with no newline between them, which JSON tolerates because line
        // breaks between tokens are only whitespace.
        StringBuilder sb =new StringBuilder();
        try {
            AssetManager am =context.getAssets();
            BufferedReader br =new BufferedReader(new InputStreamReader(am.open(fileName)));
            while (true) {
                String line = br.readLine();
                if (line == null) {
                    break;
                }
                sb.append(line);
            }
        } catch (IOException e) {
            // On an IOException the method returns whatever was read up to that point, which is
            // empty if the file could not be opened.
            e.printStackTrace();
        }
        return sb.toString();
    }

    public ArrayList<JsonBean> parseJsonProvinces(String jsonString)
    {
        ArrayList<JsonBean> detail = new ArrayList<>();
        try {
            JSONArray data = JSON.parseArray(jsonString);
            for(int i=0; i<data.size(); i++)
            {
                JSONObject provinceJson = data.getJSONObject(i);
                // The province object is converted first, and its city list is then replaced with
                // CityBeans built one at a time from the "city" array.
                JsonBean province = JSON.toJavaObject(data.getJSONObject(i), JsonBean.class);
                List<CityBean> cities = new ArrayList<>();
                province.setCityList(cities);
                //处理城市的区域
                JSONArray cityJSONs = provinceJson.getJSONArray("city");
                for(Object cityJSON : cityJSONs)
                {
                    cities.add(JSON.toJavaObject((JSON) cityJSON, CityBean.class));
                }
                detail.add(province);
            }
        } catch ( Exception e) {
            e.printStackTrace();
            // Any exception posts MSG_PARSE_FAILED and returns only the provinces added before the
            // failure.
            messageHandler.sendEmptyMessage(MSG_PARSE_FAILED);
        }
        return detail;
    }
}
