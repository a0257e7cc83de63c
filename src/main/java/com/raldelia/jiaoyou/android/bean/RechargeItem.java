package com.raldelia.jiaoyou.android.bean;

/**
 * A coin package of the wallet: its id, its price and the coins it gives.
 */
public class RechargeItem {
    public String id;
    /**
     * price and coin are text; parse them before doing sums.
     */
    public String price;
    public String coin;
}
