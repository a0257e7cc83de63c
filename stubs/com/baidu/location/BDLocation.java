// Stand-in for the Baidu location SDK's BDLocation (one location answer). Here it only says that
// no location could be had.
package com.baidu.location;

public class BDLocation {
    /** No basis for a location (no network, cell or GPS data). */
    public static final int TypeCriteriaException = 62;

    private final int locType;

    public BDLocation(int locType) {
        this.locType = locType;
    }

    public int getLocType() {
        return locType;
    }
}
