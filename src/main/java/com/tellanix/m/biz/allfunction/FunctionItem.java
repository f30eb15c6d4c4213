/*
 * Plain data holder for one menu entry as filled by FunctionMenuParser: string fields copied from
 * the server map, a level of 1 to 3 that only buildAllFunctions sets, and a child list for level-2
 * entries. Each instance also receives a distinct, increasing timestamp that FunctionAdapter uses
 * as its stable item id.
 */
package com.tellanix.m.biz.allfunction;

import java.util.List;

public class FunctionItem {
    
    private String id;
    private String name;
    /**
     * FunctionAdapter reads this as a drawable resource id unless it is 0 or -1; it stays 0 when
     * only the parser fills the item.
     */
    private int type;
    private String icon;
    private String iconMain;
    private String login;
    /**
     * The string "1" marks a new function; together with updateDate it forms the preference key
     * that hides the new dot once the item is tapped.
     */
    private String newFlag;
    private String useFlag;
    private String uqType;
    private String url;
    private String urlOut;
    private String updateDate;
    private int level;//功能项的层级：1、2、3

    //子级功能项
    private List<FunctionItem> children;

    /**
     * SHOW_ALL_FUN: 全部功能
     */
    public String getId() {
        return id;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setChildren(List<FunctionItem> children) {
        this.children = children;
    }

    public String getName() {
        return name;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getIconMain() {
        return iconMain;
    }

    public void setIconMain(String iconMain) {
        this.iconMain = iconMain;
    }

    public int getType() {
        return type;
    }

    public void setLogin(String login) {
        this.login = login;
    }

    public String getLogin() {
        return login;
    }

    public void setNewFlag(String newFlag) {
        this.newFlag = newFlag;
    }

    public String getNewFlag() {
        return newFlag;
    }

    public void setUseFlag(String useFlag) {
        this.useFlag = useFlag;
    }

    public String getUseFlag() {
        return useFlag;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }

    public void setUrlOut(String urlOut) {
        this.urlOut = urlOut;
    }

    public String getUrlOut() {
        return urlOut;
    }

    public void setUqType(String uqType) {
        this.uqType = uqType;
    }

    public String getUpdateDate() {
        return updateDate;
    }

    public void setUpdateDate(String updateDate) {
        this.updateDate = updateDate;
    }

    /**
     * 用作适配器中getItemId的返回值
     */
    public long getTimestamp() {
        return timestamp;
    }

    /**
     * Shared across instances so that each new timestamp exceeds the last one: if nanoTime returns
     * 500 and the previous value was 500, the next item gets 501.
     */
    private static long lastTimestamp;
    // Unique per item (it was never set, so every stable id was 0 and a scrolled-in cell kept another item's binding).
    private long timestamp = lastTimestamp = Math.max(System.nanoTime(), lastTimestamp + 1);

    public int getLevel() {
        return level;
    }

    public List<FunctionItem> getChildren() {
        return children;
    }
}
