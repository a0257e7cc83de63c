// Stand-in for the Baidu location SDK's LocationClientOption (settings of a location request).
package com.baidu.location;

public class LocationClientOption {
    public enum LocationMode {
        Hight_Accuracy, Battery_Saving, Device_Sensors
    }

    public LocationMode mode = LocationMode.Hight_Accuracy;
    public String coorType = "gcj02";
    public int scanSpan;
    public boolean isNeedAddress, isNeedLocationDescribe, needDeviceDirect, locationNotify,
            ignoreKillProcess, isNeedLocationPoiList, ignoreCacheException, openGps, isNeedAltitude;

    public void setLocationMode(LocationMode mode) {
        this.mode = mode;
    }

    public void setCoorType(String coorType) {
        this.coorType = coorType;
    }

    public void setScanSpan(int scanSpan) {
        this.scanSpan = scanSpan;
    }

    public void setIsNeedAddress(boolean b) {
        isNeedAddress = b;
    }

    public void setIsNeedLocationDescribe(boolean b) {
        isNeedLocationDescribe = b;
    }

    public void setNeedDeviceDirect(boolean b) {
        needDeviceDirect = b;
    }

    public void setLocationNotify(boolean b) {
        locationNotify = b;
    }

    public void setIgnoreKillProcess(boolean b) {
        ignoreKillProcess = b;
    }

    public void setIsNeedLocationPoiList(boolean b) {
        isNeedLocationPoiList = b;
    }

    public void SetIgnoreCacheException(boolean b) {
        ignoreCacheException = b;
    }

    public void setOpenGps(boolean b) {
        openGps = b;
    }

    public void setIsNeedAltitude(boolean b) {
        isNeedAltitude = b;
    }
}
