package com.raldelia.jiaoyou.android.bean;

import java.util.List;

/**
 * A city of the region picker (province.json): its name and its districts.
 */
public class CityBean {
    /**
     * Field names match the keys of province.json, which fills them by name.
     */
    private String name;
    private List<String> area;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<String> getArea() {
        return area;
    }

    public void setArea(List<String> area) {
        this.area = area;
    }
}
