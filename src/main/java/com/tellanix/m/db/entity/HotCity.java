/*
 * Same shape as City but mapped to its own table, hotcityList, so rows there are stored apart from
 * the full city list while still keyed by cityCode.
 */
package com.tellanix.m.db.entity;

import net.tsz.afinal.annotation.sqlite.Id;
import net.tsz.afinal.annotation.sqlite.Table;

/**
 * One row of table hotcityList (热门城市), keyed by cityCode.
 */
@Table(name="hotcityList")
public class HotCity {

    /**
     * 城市代码
     */
    @Id
    private String cityCode;
    /**
     * 城市名称
     */
    private String cityName;

    public String getCityCode() {
        return cityCode;
    }

    public String getCityName() {
        return cityName;
    }

    public void setCityCode(String cityCode) {
        this.cityCode = cityCode;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }
}
