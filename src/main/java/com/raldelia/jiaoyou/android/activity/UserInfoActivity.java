/*
 * Shows and edits the signed-in user's profile on one screen. onCreate builds the province and
 * city tables from the bundled province.json asset. onResume calls loadData, which fetches
 * my_info, rebuilds the option lists (xueli, hunyin, shouru, fangchan and the two-level zhiye
 * list) and hands them to updateViews, which turns the stored ids into the option names shown.
 * Each picker sends its choice through saveInfo or saveInfoList to save_my_info, and a 200 reply
 * calls loadData again, so the screen re-reads the server after every save. The pickers and
 * updateViews index into the lists that loadData fills, so they depend on a successful loadData
 * having run first.
 */
package com.raldelia.jiaoyou.android.activity;

import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.bigkoo.pickerview.view.TimePickerView;
import com.blankj.utilcode.util.StringUtils;
import com.raldelia.jiaoyou.android.R;
import com.raldelia.jiaoyou.android.base.avtivity.BaseActivity;
import com.raldelia.jiaoyou.android.base.base.BaseResponse;
import com.raldelia.jiaoyou.android.base.http.HttpCenter;
import com.raldelia.jiaoyou.android.base.utils.LogUtils;
import com.raldelia.jiaoyou.android.base.view.SwitchButton;
import com.raldelia.jiaoyou.android.bean.CityBean;
import com.raldelia.jiaoyou.android.bean.JsonBean;
import com.raldelia.jiaoyou.android.bean.KeyValueBean;
import com.raldelia.jiaoyou.android.bean.SelectDataBean;
import com.raldelia.jiaoyou.android.bean.UserBean;
import com.raldelia.jiaoyou.android.bean.UserDetail;
import com.raldelia.jiaoyou.android.bean.UserInfoRequestBean;
import com.raldelia.jiaoyou.android.usercenter.UserCenter;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_user_info)
public class UserInfoActivity extends BaseActivity {
    /**
     * These text views are written by updateViews from the loaded profile and by each picker
     * callback right after a save is sent.
     */
    @ViewInject(R.id.tv_nickname)
    private TextView nickNameTv;
    @ViewInject(R.id.tv_sex)
    private TextView sexTv;
    @ViewInject(R.id.tv_birth)
    private TextView birthTv;
    @ViewInject(R.id.tv_shengao)
    private TextView shengaoTv;
    @ViewInject(R.id.tv_sheng)
    private TextView shengTv;
    @ViewInject(R.id.tv_zhiye)
    private TextView zhiyeTv;
    @ViewInject(R.id.tv_xueli)
    private TextView xueliTv;
    /**
     * moreBtn, moreRl and shouqiBtn are switched as a group by more() and shouqi(). Exactly one of
     * the two buttons is visible at a time.
     */
    @ViewInject(R.id.btn_more)
    private View moreBtn;
    @ViewInject(R.id.tv_jy_max_nianling)
    private TextView jyMaxNianlingTv;
    @ViewInject(R.id.tv_jy_min_nianling)
    private TextView jyMinNianlingTv;
    @ViewInject(R.id.tv_jiaxiang)
    private TextView jiaxiangTv;
    @ViewInject(R.id.tv_jy_shengao)
    private TextView jyShengaoTv;
    @ViewInject(R.id.tv_wechat)
    private TextView wechatTv;
    @ViewInject(R.id.tv_shouru)
    private TextView shouruTv;
    @ViewInject(R.id.tv_jy_shouru)
    private TextView jyShouruTv;
    @ViewInject(R.id.tv_hunyin)
    private TextView hunyinTv;
    @ViewInject(R.id.tv_fangchan)
    private TextView fangchanTv;
    @ViewInject(R.id.tv_jy_xueli)
    private TextView jyXueliTv;
    @ViewInject(R.id.tv_jy_sheng)
    private TextView jyShengTv;
    @ViewInject(R.id.rl_more)
    private View moreRl;
    @ViewInject(R.id.btn_shourqi)
    private View shouqiBtn;
    /**
     * Starts checked only when haoyou_check is "1". Its listener posts every toggle to edit_check
     * through doChange.
     */
    @ViewInject(R.id.sv_fans)
    private SwitchButton fansSw;
    /**
     * Set from the member entry of the my_info reply. onCreate and the nickname, jiaxiang and
     * wechat handlers instead read UserCenter.userBean into local variables of the same name.
     */
    private UserBean userBean;
    /**
     * Set from member_detail. It stays null until the first successful loadData, so the
     * EditInfoActivity launchers check it before reading it.
     */
    private UserDetail userDetail;
    /**
     * sexStr, dateStr and shengaoStr keep the last picked value so the Runnable posted from a
     * picker callback can read it. shengaoStr is shared by both the shengao and jiaoyou_shengao
     * pickers.
     */
    private String sexStr;
    private String dateStr;
    private String xueliStr;
    private String xueliId;
    private String shengaoStr;
    private String shengStr;
    private String shiStr;
    private String jiaxiang;
    /**
     * Receives a copy of several picked values. The requests themselves are built from the key and
     * value passed to saveInfo or saveInfoList.
     */
    private UserInfoRequestBean infoRequestBean;

    /**
     * Each of these lists holds the SelectDataBean entries from the last my_info reply. It pairs
     * by index with its title list of names, which is what the pickers display, so picker position
     * i maps to list entry i.
     */
    private List<SelectDataBean> xueliList;
    private List<SelectDataBean> hunyinList;
    private List<SelectDataBean> shouruList;
    private List<SelectDataBean> fangchanList;
    /**
     * zhiyei1List holds the one_cat parents and zhiyei2List the two_cat children, linked through
     * parent_id. Their display rows come from zhiyeItems2, not from a title list.
     */
    private List<SelectDataBean> zhiyei1List;
    private List<SelectDataBean> zhiyei2List;
    private List<String> xueliTitleList;
    private List<String> hunyinTitleList;
    private List<String> shouruTitleList;
    private List<String> fangchanTitleList;
    private List<String> zhiyeiTitleList;
    private List<String> zhiyei2TitleList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setTitleText("编辑资料");
        infoRequestBean = new UserInfoRequestBean();

        // Builds the province tables on the calling thread before any picker can open. It appends
        // to options2Items and options3Items instead of replacing them, so a second call on the
        // same instance would duplicate their rows.
        initJsonData();

        // Reads the shared UserCenter copy, because the userBean field stays null until loadData
        // answers.
        UserBean userBean = UserCenter.userBean;

        // Only the exact string "1" checks the switch. Null or any other value leaves the switch
        // in its default state.
        if (userBean.haoyou_check != null && userBean.haoyou_check.equals("1")) {
            fansSw.setChecked(true);
        }

        // The listener is attached after the initial setChecked, so restoring the saved state
        // cannot post a change back to the server.
        fansSw.setmOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
            @Override
            public void OnCheckedChanged(boolean isChecked) {
                doChange(isChecked);
            }
        });
    }

    /**
     * Posts haoyou_check as "1" or "0" to edit_check with alerts off. A successful reply does
     * nothing further, so neither the switch nor the profile is reloaded. A failure only ends the
     * refresh indicator.
     */
    private void doChange(boolean isChecked) {
        HttpCenter center = HttpCenter.newInstence();
        center.setShowAlert(false);
        center.setUri("/api.php?mod=user&extra=edit_check");
        center.addParam("haoyou_check", isChecked ? "1" : "0");
        center.setCallBack(new HttpCenter.HttpCallBack() {
            @Override
            public void onSuccess(BaseResponse response) {

            }

            @Override
            public void onFaild(String faildMsg) {
                stopReflash();
            }
        });

        center.post();
    }

    /**
     * Reloading on every resume is what shows the nickname, address or wechat_no after returning
     * from EditInfoActivity.
     */
    @Override
    protected void onResume() {
        super.onResume();

        loadData();
    }

    /**
     * Asks HttpCenter to bind member_detail and member to UserDetail and UserBean. The option
     * arrays are then parsed by hand from the raw jsonText of the same reply.
     */
    @Override
    public void loadData() {
        super.loadData();

        HttpCenter center = HttpCenter.newInstence();
        center.setUri("/api.php?mod=user&extra=my_info");
        center.setShowAlert(false);
        center.bandData("member_detail", UserDetail.class);
        center.bandData("member", UserBean.class);
        center.setCallBack(new HttpCenter.HttpCallBack() {
            @Override
            public void onSuccess(BaseResponse response) {
                stopReflash();
                // Only status 200 updates anything. Any other status leaves the previous lists and
                // views as they were.
                if (response.status == 200) {
                    JSONObject object = JSON.parseObject(response.jsonText);
                    userDetail = ( UserDetail ) response.bandDatas.get("member_detail");
                    userBean = ( UserBean ) response.bandDatas.get("member");

                    // Each option array replaces its list only when it has at least one entry. An
                    // empty array keeps the list from the previous load, which is still null on
                    // the first load.
                    JSONArray xueliJSONArray = object.getJSONArray("xueli_data");
                    if (xueliJSONArray.size() > 0) {
                        List<SelectDataBean> selectDataBeanList = new ArrayList<>();
                        List<String> titleList = new ArrayList<>();
                        // Entries and titles are appended in the same order. That shared order is
                        // what lets a picker index be used on both lists.
                        for (int i = 0; i < xueliJSONArray.size(); i++) {
                            JSONObject jsonObject = xueliJSONArray.getJSONObject(i);
                            SelectDataBean selectDataBean = JSON.toJavaObject(jsonObject, SelectDataBean.class);
                            selectDataBeanList.add(selectDataBean);
                            titleList.add(selectDataBean.name);
                        }
                        xueliList = selectDataBeanList;
                        xueliTitleList = titleList;
                    }

                    JSONArray hunyinArray = object.getJSONArray("hunyin");
                    if (hunyinArray.size() > 0) {
                        List<SelectDataBean> selectDataBeanList = new ArrayList<>();
                        List<String> titleList = new ArrayList<>();
                        for (int i = 0; i < hunyinArray.size(); i++) {
                            JSONObject jsonObject = hunyinArray.getJSONObject(i);
                            SelectDataBean selectDataBean = JSON.toJavaObject(jsonObject, SelectDataBean.class);
                            selectDataBeanList.add(selectDataBean);
                            titleList.add(selectDataBean.name);
                        }
                        hunyinList = selectDataBeanList;
                        hunyinTitleList = titleList;
                    }

                    JSONArray shouruArray = object.getJSONArray("shouru");
                    if (shouruArray.size() > 0) {
                        List<SelectDataBean> selectDataBeanList = new ArrayList<>();
                        List<String> titleList = new ArrayList<>();
                        for (int i = 0; i < shouruArray.size(); i++) {
                            JSONObject jsonObject = shouruArray.getJSONObject(i);
                            SelectDataBean selectDataBean = JSON.toJavaObject(jsonObject, SelectDataBean.class);
                            selectDataBeanList.add(selectDataBean);
                            titleList.add(selectDataBean.name);
                        }
                        shouruList = selectDataBeanList;
                        shouruTitleList = titleList;
                    }

                    JSONArray fangchanArray = object.getJSONArray("fangchan");
                    if (fangchanArray.size() > 0) {
                        List<SelectDataBean> selectDataBeanList = new ArrayList<>();
                        List<String> titleList = new ArrayList<>();
                        for (int i = 0; i < fangchanArray.size(); i++) {
                            JSONObject jsonObject = fangchanArray.getJSONObject(i);
                            SelectDataBean selectDataBean = JSON.toJavaObject(jsonObject, SelectDataBean.class);
                            selectDataBeanList.add(selectDataBean);
                            titleList.add(selectDataBean.name);
                        }
                        fangchanList = selectDataBeanList;
                        fangchanTitleList = titleList;
                    }

                    // The zhiye object carries two flat arrays, one_cat and two_cat. The tree is
                    // rebuilt below from parent_id.
                    JSONObject zhiyeJSONObject = object.getJSONObject("zhiye");
                    JSONArray oneCatArray = zhiyeJSONObject.getJSONArray("one_cat");
                    if (oneCatArray.size() > 0) {
                        List<SelectDataBean> selectDataBeanList = new ArrayList<>();
                        for (int i = 0; i < oneCatArray.size(); i++) {
                            JSONObject jsonObject = oneCatArray.getJSONObject(i);
                            SelectDataBean selectDataBean = JSON.toJavaObject(jsonObject, SelectDataBean.class);
                            selectDataBeanList.add(selectDataBean);
                        }
                        zhiyei1List = selectDataBeanList;
                    }

                    JSONArray twoCatArray = zhiyeJSONObject.getJSONArray("two_cat");
                    if (twoCatArray.size() > 0) {
                        List<SelectDataBean> selectDataBeanList = new ArrayList<>();
                        for (int i = 0; i < twoCatArray.size(); i++) {
                            JSONObject jsonObject = twoCatArray.getJSONObject(i);
                            SelectDataBean selectDataBean = JSON.toJavaObject(jsonObject, SelectDataBean.class);
                            selectDataBeanList.add(selectDataBean);
                        }
                        zhiyei2List = selectDataBeanList;
                    }

                    // Builds the second picker column: for each one_cat parent, in order, the
                    // names of the two_cat entries whose parent_id equals the parent's id as text.
                    // For example, a parent with id 3 collects the children with parent_id "3". A
                    // parent with no children still gets an empty row, so the rows stay aligned
                    // with zhiyei1List.
                    zhiyeItems2 = new ArrayList<>();
                    for (SelectDataBean item : zhiyei1List) {
                        ArrayList<String> list = new ArrayList<>();
                        zhiyeItems2.add(list);
                        for (SelectDataBean item2 : zhiyei2List) {
                            // parent_id is compared as a string, so the int id is turned into text
                            // by prefixing "".
                            if (item2.parent_id.equals("" + item.id)) {
                                list.add(item2.name);
                            }
                        }
                    }

                    // Runs only after every list above is rebuilt, because updateViews looks ids
                    // up in those lists.
                    updateViews();
                }
            }

            @Override
            public void onFaild(String faildMsg) {
                stopReflash();
            }
        });

        center.post();
    }

    /**
     * Copies userBean and userDetail into the text views. A view is left unchanged whenever its
     * source value is empty or, for numeric fields, "0".
     */
    private void updateViews() {
        if (userBean != null) {
            // Only the userBean part is posted to the UI thread. The userDetail part below runs
            // directly on the thread that delivered the callback.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (!StringUtils.isEmpty(userBean.nickname)) {
                        nickNameTv.setText(userBean.nickname);
                    }

                    if (!StringUtils.isEmpty(userBean.sex)) {
                        // "1" and "2" map to the two labels offered by sex(). Any other value
                        // leaves the view's text as it was.
                        if (userBean.sex.equals("1")) {
                            sexTv.setText("男");
                        } else if (userBean.sex.equals("2")) {
                            sexTv.setText("女");
                        }
                    }
                }
            });
        }

        if (userDetail != null) {
            // "0" is treated as unset. For example, shengao "172" is shown as "172CM".
            if (!StringUtils.isEmpty(userDetail.shengao) && !userDetail.shengao.equals("0")) {
                shengaoTv.setText(userDetail.shengao + "CM");
            }

            //1. 职业数据处理
            if (!StringUtils.isEmpty(userDetail.zhiye_id) && !userDetail.zhiye_id.equals("0")) {
                // Scans the whole zhiyei2List, so the last entry with a matching id wins. An id
                // with no match writes an empty string and clears the view.
                String zhiyeStr = "";
                for (SelectDataBean item : zhiyei2List) {
                    if(userDetail.zhiye_id.equals(item.id+"")){
                        zhiyeStr = item.name;
                    }
                }
                zhiyeTv.setText(zhiyeStr);
            }

            //2. 交友年龄
            if (!StringUtils.isEmpty(userDetail.jiaoyou_min_age) && !userDetail.jiaoyou_min_age.equals("0")) {
                jyMinNianlingTv.setText(userDetail.jiaoyou_min_age);
            }

            if (!StringUtils.isEmpty(userDetail.jiaoyou_max_age) && !userDetail.jiaoyou_max_age.equals("0")) {
                jyMaxNianlingTv.setText(userDetail.jiaoyou_max_age);
            }

            if (!StringUtils.isEmpty(userDetail.birth)) {
                birthTv.setText(userDetail.birth);
            }

            //家乡
            if (!StringUtils.isEmpty(userDetail.address)) {
                jiaxiangTv.setText(userDetail.address);
            }

            //微信号
            if (!StringUtils.isEmpty(userDetail.wechat_no)) {
                wechatTv.setText(userDetail.wechat_no);
            }

            //3. 交友身高
            if (!StringUtils.isEmpty(userDetail.jiaoyou_shengao) && !userDetail.jiaoyou_shengao.equals("0")) {
                jyShengaoTv.setText(userDetail.jiaoyou_shengao + "CM");
            }

            // Ids are kept as strings and compared after parsing to int. For example, my_shouru
            // "3" selects the shouruList entry with id 3. No match leaves the view's text
            // unchanged.
            if (!StringUtils.isEmpty(userDetail.my_shouru)) {
                for (int i = 0; i < shouruList.size(); i++) {
                    SelectDataBean selectDataBean = shouruList.get(i);
                    if (selectDataBean.id == Integer.parseInt(userDetail.my_shouru)) {
                        shouruTv.setText(selectDataBean.name);
                    }
                }
            }

            // jiaoyou_shouru is looked up in the same shouruList as my_shouru, so both fields
            // share one set of options.
            if (!StringUtils.isEmpty(userDetail.jiaoyou_shouru)) {
                for (int i = 0; i < shouruList.size(); i++) {
                    SelectDataBean selectDataBean = shouruList.get(i);
                    if (selectDataBean.id == Integer.parseInt(userDetail.jiaoyou_shouru)) {
                        jyShouruTv.setText(selectDataBean.name);
                    }
                }
            }

            if (!StringUtils.isEmpty(userDetail.hunyin)) {
                for (int i = 0; i < hunyinList.size(); i++) {
                    SelectDataBean selectDataBean = hunyinList.get(i);
                    if (selectDataBean.id == Integer.parseInt(userDetail.hunyin)) {
                        hunyinTv.setText(selectDataBean.name);
                    }
                }
            }

            if (!StringUtils.isEmpty(userDetail.fangchan)) {
                for (int i = 0; i < fangchanList.size(); i++) {
                    SelectDataBean selectDataBean = fangchanList.get(i);
                    if (selectDataBean.id == Integer.parseInt(userDetail.fangchan)) {
                        fangchanTv.setText(selectDataBean.name);
                    }
                }
            }

            // Here "0" counts as unset, unlike my_shouru, hunyin and fangchan above, which are
            // looked up even when "0".
            if (!StringUtils.isEmpty(userDetail.xueli_id) && !userDetail.xueli_id.equals("0")) {
                for (int i = 0; i < xueliList.size(); i++) {
                    SelectDataBean selectDataBean = xueliList.get(i);
                    if (selectDataBean.id == Integer.parseInt(userDetail.xueli_id)) {
                        xueliTv.setText(selectDataBean.name);
                    }
                }
            }

            if (!StringUtils.isEmpty(userDetail.jiaoyou_xueli) && !userDetail.jiaoyou_xueli.equals("0")) {
                for (int i = 0; i < xueliList.size(); i++) {
                    SelectDataBean selectDataBean = xueliList.get(i);
                    if (selectDataBean.id == Integer.parseInt(userDetail.jiaoyou_xueli)) {
                        jyXueliTv.setText(selectDataBean.name);
                    }
                }
            }

            // Province and city are joined with no separator, and either one may be missing. A
            // province alone is shown on its own, and an empty part contributes "".
            if (!StringUtils.isEmpty(userDetail.jiaoyou_province) || !StringUtils.isEmpty(userDetail.jiaoyou_city)) {
                jyShengTv.setText(
                        (StringUtils.isEmpty(userDetail.jiaoyou_province) ? "" : userDetail.jiaoyou_province)
                        + (StringUtils.isEmpty(userDetail.jiaoyou_city) ? "" : userDetail.jiaoyou_city));
            }

            // Same joining rule for the user's own my_province and my_city.
            if (!StringUtils.isEmpty(userDetail.my_province) || !StringUtils.isEmpty(userDetail.my_city)) {
                shengTv.setText(
                        (StringUtils.isEmpty(userDetail.my_province) ? "" : userDetail.my_province)
                                + (StringUtils.isEmpty(userDetail.my_city) ? "" : userDetail.my_city));

            }
        }
    }

    /**
     * Offers two fixed labels. The first is sent as sex "1" and any other as "2", the same mapping
     * updateViews reads back.
     */
    @Event(R.id.btn_sex)
    private void sex(View view) {
        final List<String> list = new ArrayList<>();
        list.add("男");
        list.add("女");
        OptionsPickerView optionsPickerView = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                //返回的分别是三个级别的选中位置
                LogUtils.log(options1 + "");
                sexStr = list.get(options1);
                infoRequestBean.sex = sexStr;
                // The saved value is the code, while sexStr keeps the label for the view and
                // infoRequestBean.
                saveInfo("sex",sexStr.equals("男") ? "1":"2");
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        sexTv.setText(sexStr);
                    }
                });
            }
        }).build();
        optionsPickerView.setPicker(list);
        optionsPickerView.show();
    }

    /**
     * Sends the chosen day as birth and shows the same string. The reload after a 200 reply then
     * rewrites birthTv from the server value.
     */
    @Event(R.id.btn_birth)
    private void birth(View view) {
        TimePickerView pvTime = new TimePickerBuilder(this, new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {//选中事件回调
                // The pattern gives a four-digit year, then two-digit month and day, joined by
                // hyphens, in the device's default time zone.
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                System.out.println("Result for YYYY: " + sdf.format(date));
                dateStr = sdf.format(date);
                infoRequestBean.birth = dateStr;
                saveInfo("birth",dateStr);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        birthTv.setText(dateStr);
                    }
                });
            }
        }).build();
        pvTime.show();
    }

    /**
     * Builds 80 entries, "140CM" to "219CM", so index i stands for 140 + i. The CM suffix is
     * stripped before saving, so picking "172CM" sends shengao=172.
     */
    @Event(R.id.btn_shengao)
    private void shengao(View view) {
        final List<String> list = new ArrayList<>();
        for (int i = 140; i < 220; i++) {
            list.add(i + "CM");
        }
        OptionsPickerView optionsPickerView = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                //返回的分别是三个级别的选中位置
                LogUtils.log(options1 + "");
                shengaoStr = list.get(options1);
                infoRequestBean.shengao = shengaoStr;
                // The view keeps the suffix while the server gets the bare number, which matches
                // how updateViews appends "CM" on reload.
                saveInfo("shengao",shengaoStr.replace("CM", ""));
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        shengaoTv.setText(shengaoStr);
                    }
                });
            }
        }).build();
        optionsPickerView.setPicker(list);
        optionsPickerView.show();
    }

    /**
     * Builds 70 entries, "150CM" to "219CM", so index i stands for 150 + i. The number is sent as
     * jiaoyou_shengao without the suffix.
     */
    @Event(R.id.btn_jy_shengao)
    private void jyShengao(View view) {
        final List<String> list = new ArrayList<>();
        for (int i = 150; i < 220; i++) {
            list.add(i + "CM");
        }
        OptionsPickerView optionsPickerView = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                //返回的分别是三个级别的选中位置
                LogUtils.log(options1 + "");
                shengaoStr = list.get(options1);
                infoRequestBean.jiaoyou_shengao = shengaoStr;
                saveInfo("jiaoyou_shengao",shengaoStr.replace("CM", ""));
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        jyShengaoTv.setText(shengaoStr);
                    }
                });
            }
        }).build();
        optionsPickerView.setPicker(list);
        optionsPickerView.show();
    }

    /**
     * Offers "10" to "79", 70 entries, and sends the picked text unchanged as jiaoyou_min_age.
     */
    @Event(R.id.btn_jy_min_nianling)
    private void jyMinNianling(View view) {
        final List<String> list = new ArrayList<>();
        for (int i = 10; i < 80; i++) {
            list.add(i + "");
        }
        OptionsPickerView optionsPickerView = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                //返回的分别是三个级别的选中位置
                String str = list.get(options1);
                saveInfo("jiaoyou_min_age",str);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        jyMinNianlingTv.setText(str);
                    }
                });
            }
        }).build();
        optionsPickerView.setPicker(list);
        optionsPickerView.show();
    }

    /**
     * Same 10 to 79 range, sent as jiaoyou_max_age. The two age pickers do not consult each
     * other's current value.
     */
    @Event(R.id.btn_jy_max_nianling)
    private void jyMaxNianling(View view) {
        final List<String> list = new ArrayList<>();
        for (int i = 10; i < 80; i++) {
            list.add(i + "");
        }
        OptionsPickerView optionsPickerView = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                String str = list.get(options1);
                saveInfo("jiaoyou_max_age",str);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        jyMaxNianlingTv.setText(str);
                    }
                });
            }
        }).build();
        optionsPickerView.setPicker(list);
        optionsPickerView.show();
    }

    /**
     * Displays shouruTitleList and maps the picked index back into shouruList, so both must come
     * from the same load. The id is sent and the name is shown.
     */
    @Event(R.id.btn_jy_shouru)
    private void jyShouru(View view) {
        OptionsPickerView optionsPickerView = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                //返回的分别是三个级别的选中位置
                LogUtils.log(options1 + "");
                SelectDataBean selectDataBean = shouruList.get(options1);
                infoRequestBean.jiaoyou_shouru = selectDataBean.id+"";
                saveInfo("jiaoyou_shouru",selectDataBean.id+"");
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        jyShouruTv.setText(selectDataBean.name);
                    }
                });
            }
        }).build();
        optionsPickerView.setPicker(shouruTitleList);
        optionsPickerView.show();
    }

    /**
     * Index options1 is valid for xueliList because xueliTitleList was built from it in the same
     * order. The id is saved as xueli_id.
     */
    @Event(R.id.btn_xueli)
    private void xueli(View view) {
        OptionsPickerView optionsPickerView = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                //返回的分别是三个级别的选中位置
                SelectDataBean selectDataBean = xueliList.get(options1);
                infoRequestBean.xueli_id = selectDataBean.id+"";
                saveInfo("xueli_id",selectDataBean.id+"");
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        xueliTv.setText(selectDataBean.name);
                    }
                });
            }
        }).build();
        optionsPickerView.setPicker(xueliTitleList);
        optionsPickerView.show();
    }

    /**
     * Saves the picked entry's id as jiaoyou_xueli and shows its name in jyXueliTv.
     */
    @Event(R.id.btn_jy_xueli)
    private void jyxueli(View view) {
        OptionsPickerView optionsPickerView = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                //返回的分别是三个级别的选中位置
                SelectDataBean selectDataBean = xueliList.get(options1);
                saveInfo("jiaoyou_xueli",""+selectDataBean.id);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        jyXueliTv.setText(selectDataBean.name);
                    }
                });
            }
        }).build();
        optionsPickerView.setPicker(xueliList);
        optionsPickerView.show();
    }

    /**
     * Saves the hunyin id at the picked position. The reload triggered by a 200 reply then
     * resolves it back to a name in updateViews.
     */
    @Event(R.id.btn_hunyin)
    private void hunyin(View view) {
        OptionsPickerView optionsPickerView = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                //返回的分别是三个级别的选中位置

                SelectDataBean selectDataBean = hunyinList.get(options1);
                saveInfo("hunyin",selectDataBean.id+"");
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        hunyinTv.setText(selectDataBean.name);
                    }
                });
            }
        }).build();
        optionsPickerView.setPicker(hunyinTitleList);
        optionsPickerView.show();
    }

    /**
     * Same index-to-id pattern as the other list pickers, saved under fangchan.
     */
    @Event(R.id.btn_fangchan)
    private void fangchan(View view) {
        OptionsPickerView optionsPickerView = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                //返回的分别是三个级别的选中位置

                SelectDataBean selectDataBean = fangchanList.get(options1);
                saveInfo("fangchan",selectDataBean.id+"");
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        fangchanTv.setText(selectDataBean.name);
                    }
                });
            }
        }).build();
        optionsPickerView.setPicker(fangchanTitleList);
        optionsPickerView.show();
    }

    /**
     * Saves the picked shouru entry's id under the key month_shouru.
     */
    @Event(R.id.btn_shouru)
    private void shouru(View view) {
        OptionsPickerView optionsPickerView = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                //返回的分别是三个级别的选中位置

                SelectDataBean selectDataBean = shouruList.get(options1);
                saveInfo("month_shouru",selectDataBean.id+"");
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        shouruTv.setText(selectDataBean.name);
                    }
                });
            }
        }).build();
        optionsPickerView.setPicker(shouruTitleList);
        optionsPickerView.show();
    }

    /**
     * Two-column picker with zhiyei1List parents and zhiyeItems2 child names. The chosen child
     * name is mapped back to an id by scanning zhiyei2List for the first entry with that name. Two
     * children sharing a name therefore resolve to the earlier one, and a name with no match sends
     * zhiye_id 0.
     */
    @Event(R.id.btn_zhiye)
    private void zhiye(View view) {
        OptionsPickerView optionsPickerView = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                //返回的分别是三个级别的选中位置
                String zhiyeStr = zhiyeItems2.get(options1).get(option2);

                int id = 0;
                for (SelectDataBean item : zhiyei2List) {
                    if(item.name.equals(zhiyeStr)){
                        id = item.id;
                        break;
                    }
                }

                saveInfo("zhiye_id",id+"");
                zhiyeTv.setText(zhiyeStr);
            }
        }).build();

        optionsPickerView.setPicker(zhiyei1List, zhiyeItems2);
        optionsPickerView.show();
    }

    /**
     * Two-column picker of province and city built from the province.json tables. An area name is
     * read as tx3 but is not saved or shown.
     */
    @Event(R.id.btn_sheng)
    private void sheng(View view) {
        OptionsPickerView optionsPickerView = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                String tx1 = "";//省级的名字
                String tx2 = "";//市级的名字
                String tx3 = "";//县级的名字

                // Each name stays "" when its table is empty, and saveInfoList still posts the
                // empty strings.
                if (options1Items.size() > 0) {
                    tx1 = options1Items.get(options1).getPickerViewText();
                }

                if (options2Items.size() > 0 && options2Items.get(options1).size() > 0) {
                    tx2 = options2Items.get(options1).get(option2);
                }

                if (options2Items.size() > 0 && options3Items.get(options1).size() > 0
                        && options3Items.get(options1).get(option2).size() > 0) {
                    tx3 = options3Items.get(options1).get(option2).get(options3);
                }

                infoRequestBean.my_province = tx1;
                infoRequestBean.my_city = tx2;

                // Both keys go into one save_my_info request, so province and city are stored
                // together and trigger a single reload.
                List<KeyValueBean> list = new ArrayList<>();
                KeyValueBean bean = new KeyValueBean();
                bean.key = "my_province";
                bean.value = tx1;
                KeyValueBean bean2 = new KeyValueBean();
                bean2.key = "my_city";
                bean2.value = tx2;
                list.add(bean);
                list.add(bean2);
                saveInfoList(list);

                // Shows province and city joined with no separator, the same way updateViews
                // rebuilds the text from my_province and my_city.
                shengTv.setText(tx1 + tx2);
            }
        }).setTitleText("城市选择").build();
        optionsPickerView.setPicker(options1Items, options2Items);
        optionsPickerView.show();
    }

    /**
     * Same picker over the same tables, saving under jiaoyou_province and jiaoyou_city and
     * updating jyShengTv.
     */
    @Event(R.id.btn_jy_sheng)
    private void jySheng(View view) {
        OptionsPickerView optionsPickerView = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                String tx1 = "";//省级的名字
                String tx2 = "";//市级的名字
                String tx3 = "";//县级的名字

                if (options1Items.size() > 0) {
                    tx1 = options1Items.get(options1).getPickerViewText();
                }

                if (options2Items.size() > 0 && options2Items.get(options1).size() > 0) {
                    tx2 = options2Items.get(options1).get(option2);
                }

                if (options2Items.size() > 0 && options3Items.get(options1).size() > 0
                        && options3Items.get(options1).get(option2).size() > 0) {
                    tx3 = options3Items.get(options1).get(option2).get(options3);
                }

                infoRequestBean.jiaoyou_province = tx1;
                infoRequestBean.jiaoyou_city = tx2;

                List<KeyValueBean> list = new ArrayList<>();
                KeyValueBean bean = new KeyValueBean();
                bean.key = "jiaoyou_province";
                bean.value = tx1;
                KeyValueBean bean2 = new KeyValueBean();
                bean2.key = "jiaoyou_city";
                bean2.value = tx2;
                list.add(bean);
                list.add(bean2);
                saveInfoList(list);

                jyShengTv.setText(tx1 + tx2);
            }
        }).setTitleText("城市选择").build();
        optionsPickerView.setPicker(options1Items, options2Items);
        optionsPickerView.show();
    }

    /**
     * Reads an asset line by line and joins the lines without their line breaks. On IOException it
     * prints the trace and returns whatever was read up to that point, which may be nothing.
     */
    public String getJson(Context context, String fileName) {

        StringBuilder stringBuilder = new StringBuilder();
        try {
            AssetManager assetManager = context.getAssets();
            BufferedReader bf = new BufferedReader(new InputStreamReader(
                    assetManager.open(fileName)));
            String line;
            while ((line = bf.readLine()) != null) {
                stringBuilder.append(line);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return stringBuilder.toString();
    }

    /**
     * Worker thread started by the MSG_LOAD_DATA branch. Because it is kept in this field, that
     * branch starts at most one thread per activity.
     */
    private Thread thread;
    /**
     * Message codes handled by mHandler: start parsing, parse finished, parse failed.
     */
    private static final int MSG_LOAD_DATA = 0x0001;
    private static final int MSG_LOAD_SUCCESS = 0x0002;
    private static final int MSG_LOAD_FAILED = 0x0003;
    /**
     * Static, so once set by MSG_LOAD_SUCCESS it stays true for every later instance of this
     * activity in the process.
     */
    private static boolean isLoaded = false;
    /**
     * The no-argument Handler constructor binds to the Looper of the thread that creates the
     * activity, so these messages are handled on that thread.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message message) {
            switch (message.what) {
                case MSG_LOAD_DATA:
                    if (thread == null) {//如果已创建就不再重新创建子线程了
                        Toast.makeText(UserInfoActivity.this, "Begin Parse Data", Toast.LENGTH_SHORT).show();
                        thread = new Thread(new Runnable() {
                            @Override
                            public void run() {
                                // 写子线程中的操作,解析省市区数据
                                initJsonData();
                            }
                        });
                        thread.start();
                    }
                    break;
                case MSG_LOAD_SUCCESS:
                    // Set whenever initJsonData reaches its end, whether or not parseData found
                    // any provinces.
                    isLoaded = true;
                    break;
                case MSG_LOAD_FAILED:
                    break;
            }
        }
    };
    /**
     * Turns province.json into three parallel tables: options1Items holds the provinces,
     * options2Items[i] the city names of province i, and options3Items[i][c] the areas of city c
     * in province i.
     */
    private void initJsonData() {//解析数据

        String JsonData = getJson(this, "province.json");//获取assets目录下的json文件数据
        ArrayList<JsonBean> jsonBean = parseData(JsonData);//用fastjson转成实体

        /**
         * 添加省份数据
         *
         * 注意：如果是添加的JavaBean实体，则实体类需要实现 IPickerViewData 接口，
         * PickerView会通过getPickerViewText方法获取字符串显示出来。
         */
        options1Items = jsonBean;

        // For example, a province with two cities where the second has no areas adds [c0, c1] to
        // options2Items and [[areas of c0], [""]] to options3Items.
        for (int i = 0; i < jsonBean.size(); i++) {//遍历省份
            ArrayList<String> cityList = new ArrayList<>();//该省的城市列表（第二级）
            ArrayList<ArrayList<String>> province_AreaList = new ArrayList<>();//该省的所有地区列表（第三极）

            for (int c = 0; c < jsonBean.get(i).getCityList().size(); c++) {//遍历该省份的所有城市
                String cityName = jsonBean.get(i).getCityList().get(c).getName();
                cityList.add(cityName);//添加城市
                ArrayList<String> city_AreaList = new ArrayList<>();//该城市的所有地区列表

                //如果无地区数据，建议添加空字符串，防止数据为null 导致三个选项长度不匹配造成崩溃
                if (jsonBean.get(i).getCityList().get(c).getArea() == null
                        || jsonBean.get(i).getCityList().get(c).getArea().size() == 0) {
                    // The single "" keeps every city's area list non-empty, so indexing
                    // options3Items[i][c] by a picked position still finds an entry.
                    city_AreaList.add("");
                } else {
                    city_AreaList.addAll(jsonBean.get(i).getCityList().get(c).getArea());
                }
                province_AreaList.add(city_AreaList);//添加该省所有地区数据
            }
            /**
             * 添加城市数据
             */
            options2Items.add(cityList);
            /**
             * 添加地区数据
             */
            options3Items.add(province_AreaList);
        }
        // Also sent after parseData has failed and returned an empty list, in which case
        // MSG_LOAD_FAILED was queued first.
        mHandler.sendEmptyMessage(MSG_LOAD_SUCCESS);
    }

    /**
     * Converts each top-level array element into a JsonBean. It then gives that bean a new city
     * list filled with CityBean objects converted one by one from the element's city array.
     */
    public ArrayList<JsonBean> parseData(String result) {//fastjson 解析
        ArrayList<JsonBean> detail = new ArrayList<>();
        try {
            JSONArray array = JSON.parseArray(result);
            for (int i = 0; i < array.size(); i++) {
                JSONObject object = array.getJSONObject(i);
                JsonBean bean = JSON.toJavaObject(array.getJSONObject(i), JsonBean.class);
                List<CityBean> cityBeanList = new ArrayList<>();
                bean.setCityList(cityBeanList);
                JSONArray cityArray = object.getJSONArray("city");
                for (Object o : cityArray) {
                    CityBean cityBean = JSON.toJavaObject((JSON) o, CityBean.class);
                    cityBeanList.add(cityBean);
                }
                detail.add(bean);
            }
        } catch (Exception e) {
            e.printStackTrace();
            mHandler.sendEmptyMessage(MSG_LOAD_FAILED);
        }
        return detail;
    }

    /**
     * Opens EditInfoActivity with key address, a title and, when one is loaded, the current value.
     * The edit itself happens there, and onResume reloads on return.
     */
    @Event(R.id.btn_jiaxiang)
    private void jiaxiang(View view) {
        UserBean userBean = UserCenter.userBean;
        Intent intent = new Intent(UserInfoActivity.this, EditInfoActivity.class);
        intent.putExtra("key", "address");
        intent.putExtra("title", "家乡");

        if (userDetail != null) {
            if (!StringUtils.isEmpty(userDetail.address)) {
                intent.putExtra("value", userDetail.address);
            }
        }

        startActivity(intent);
    }

    /**
     * Same hand-off as jiaxiang, for the key wechat_no. The value extra is omitted until a profile
     * with a non-empty wechat_no has been loaded.
     */
    @Event(R.id.btn_wechat)
    private void wechat(View view) {
        UserBean userBean = UserCenter.userBean;
        Intent intent = new Intent(UserInfoActivity.this, EditInfoActivity.class);
        intent.putExtra("key", "wechat_no");
        intent.putExtra("title", "微信号");

        if (userDetail != null) {
            if (!StringUtils.isEmpty(userDetail.wechat_no)) {
                intent.putExtra("value", userDetail.wechat_no);
            }
        }

        startActivity(intent);
    }

    /**
     * Passes the nickname from UserCenter.userBean rather than the loaded field, so it is
     * available even before loadData answers.
     */
    @Event(R.id.btn_nickname)
    private void nickName(View view) {
        UserBean userBean = UserCenter.userBean;
        Intent intent = new Intent(UserInfoActivity.this, EditInfoActivity.class);
        intent.putExtra("key", "nickname");
        intent.putExtra("title", "修改昵称");
        intent.putExtra("value", userBean.nickname);
        startActivity(intent);
    }

    /**
     * Posts every pair in one save_my_info request. Unlike saveInfo it does not skip empty values,
     * so an empty province or city is sent as is. A 200 reply reloads everything through loadData.
     */
    private void saveInfoList(List<KeyValueBean> keyValueBeanList){
        if(keyValueBeanList == null){
            return;
        }

        HttpCenter center=HttpCenter.newInstence();
        center.setUri("/api.php?mod=user&extra=save_my_info");
        for(KeyValueBean bean:keyValueBeanList){
            center.addParam(bean.key,bean.value);
        }

        center.setCallBack(new HttpCenter.HttpCallBack() {
            @Override
            public void onSuccess(BaseResponse response) {
                if(response.status == 200){
                    loadData();
                }
            }

            @Override
            public void onFaild(String faildMsg) {
                stopReflash();
            }
        });
        center.post();
    }

    /**
     * Returns without a request when the key or value is empty, so nothing is sent for an empty
     * pick.
     */
    private void saveInfo(String key,String value){
        if(StringUtils.isEmpty(key) || StringUtils.isEmpty(value)){
            return;
        }

        HttpCenter center=HttpCenter.newInstence();
        center.setUri("/api.php?mod=user&extra=save_my_info");
        center.addParam(key,value);
        center.setCallBack(new HttpCenter.HttpCallBack() {
            @Override
            public void onSuccess(BaseResponse response) {
                // Reloading after each save makes the views show what the server stored rather
                // than only what was picked.
                if(response.status == 200){
                    loadData();
                }
            }

            @Override
            public void onFaild(String faildMsg) {
                stopReflash();
            }
        });
        center.post();
    }

    /**
     * Expands the extra section and swaps the expand button for the collapse button.
     */
    @Event(R.id.btn_more)
    private void more(View view){
        moreRl.setVisibility(View.VISIBLE);
        moreBtn.setVisibility(View.GONE);
        shouqiBtn.setVisibility(View.VISIBLE);

    }
    /**
     * Province tables filled once by initJsonData. The two sheng pickers use the first two levels,
     * and the third level is only read into tx3.
     */
    private List<JsonBean> options1Items = new ArrayList<>();
    private ArrayList<ArrayList<String>> options2Items = new ArrayList<>();
    private ArrayList<ArrayList<ArrayList<String>>> options3Items = new ArrayList<>();
    private List<JsonBean> zhiyeItems1 = new ArrayList<>();
    /**
     * Replaced by loadData with one row of child names per zhiyei1List entry. Until then it is an
     * empty list.
     */
    private ArrayList<ArrayList<String>> zhiyeItems2 = new ArrayList<>();
    /**
     * Reverses more(): hides the extra section and shows the expand button again.
     */
    @Event(R.id.btn_shourqi)
    private void shouqi(View view){
        moreRl.setVisibility(View.GONE);
        moreBtn.setVisibility(View.VISIBLE);
        shouqiBtn.setVisibility(View.GONE);

    }
}
