/*
 * Holds one contact's name and list of mobile numbers; getMobileList returns the very list passed
 * to the constructor.
 */
package com.tellanix.m.contact;

import java.util.ArrayList;

public class People {

    private String name;

    private ArrayList<String> mobileList;

    public People(String name, ArrayList<String> mobileList) {
        this.name = name;
        this.mobileList = mobileList;
    }

    public ArrayList<String> getMobileList() {
        return mobileList;
    }

    public String getName() {
        return name;
    }

    @Override
    public String toString() {
        return "People [name=" + name + ", mobileList=" + mobileList + "]";
    }
}
