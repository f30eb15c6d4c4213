/*
 * Plain holder pairing a view type, a data id and an arbitrary payload for one list item, with
 * getters, setters and a debug string.
 */
package com.tellanix.m.base.adapter;

/**
 * item对应的数据封装
 */

public class BaseRViewItem {

    private int itemType;  //item类型，对应哪个item
    private long itemId; //item对应数据项的id
    private Object itemTag; //item所对应的数据


    /**
     * Leaves type and id at 0 and the tag null.
     */
    public BaseRViewItem() {
    }


    public BaseRViewItem(int itemType, long itemId, Object itemTag) {
        this.itemType = itemType;
        this.itemId = itemId;
        this.itemTag = itemTag;
    }


    public long getItemId() {
        return itemId;
    }

    public Object getItemTag() {
        return itemTag;
    }

    public int getItemType() {
        return itemType;
    }

    public void setItemId(long itemId) {
        this.itemId = itemId;
    }

    public void setItemTag(Object itemTag) {
        this.itemTag = itemTag;
    }

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }

    @Override
    public String toString() {
        // Prints the tag through its own toString, or as null.
        return "BaseRViewItem{" +
                "itemType=" + itemType +
                ", itemId=" + itemId +
                ", itemTag=" + itemTag +
                '}';
    }
}
