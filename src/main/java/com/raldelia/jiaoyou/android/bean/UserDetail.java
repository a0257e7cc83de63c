/*
 * Public-field record of 21 strings for one uid. Several my_ values, such as province, city and
 * shouru, are paired with jiaoyou_ counterparts, and there is also a jiaoyou_min_age and
 * jiaoyou_max_age pair. Ids such as zhiye_id and xueli_id stay as text, as do all numbers, so
 * comparisons need parsing first.
 */
package com.raldelia.jiaoyou.android.bean;

public class UserDetail {

    public String uid;
    public String mingzi;
    public String my_city;
    public String jiaoyou_city;
    public String hunyin;
    public String address;
    public String zhiye_id;
    public String my_shouru;
    public String jiaoyou_shouru;
    public String card_no;
    public String xueli_id;
    public String jiaoyou_xueli;
    public String my_province;
    public String jiaoyou_province;
    public String fangchan;
    public String jiaoyou_shengao;
    public String shengao;
    public String birth;
    public String wechat_no;
    public String jiaoyou_max_age;
    public String jiaoyou_min_age;
}
