/*
 * Set of 20 public string fields that mostly reuse UserDetail's keys and add nickname, sex and
 * month_shouru. The class extends BaseListActivity, so every instance also carries whatever state
 * that base class defines.
 */
package com.raldelia.jiaoyou.android.bean;

import com.raldelia.jiaoyou.android.base.avtivity.BaseListActivity;

public class UserInfoRequestBean extends BaseListActivity {
    public String nickname;
    public String wechat_no;
    public String sex;
    public String jiaoyou_shouru;
    public String month_shouru;
    public String my_province;
    public String my_city;
    public String address;
    public String fangchan;
    public String birth;
    public String jiaoyou_province;
    public String jiaoyou_city;
    public String jiaoyou_min_age;
    public String jiaoyou_max_age;
    public String jiaoyou_shengao;
    public String hunyin;
    public String xueli_id;
    public String zhiye_id;
    public String shengao;
    public String jiaoyou_xueli;
}
