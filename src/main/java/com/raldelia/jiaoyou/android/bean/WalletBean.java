/*
 * Public-field record of balance and rate strings, link and QR-code strings, contact fields and a
 * recharge_items list; only coin_rate is an int, so the other numeric values must be parsed before
 * any arithmetic.
 */
package com.raldelia.jiaoyou.android.bean;

import java.util.List;

public class WalletBean {


    public String my_coin;
    public int coin_rate;
    public String tixian_rate;
    public String taobao_link;
    public String pc_link;
    public String phone;
    public String name;
    public String data_tbcz_rate;
    public String data_zfb_qrcode1;
    public String data_zfb_qrcode2;
    /**
     * Null until assigned.
     */
    public List<RechargeItem> recharge_items;
}
