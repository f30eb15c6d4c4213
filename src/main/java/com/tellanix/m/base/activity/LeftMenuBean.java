/*
 * Menu item holding a drawable id, a label, a single-choice flag and an integer tag, plus four
 * static preset menu lists. Each list is filled by the instance initializer of an anonymous
 * ArrayList subclass when the class is first loaded. Every label is read through BaseApplication's
 * context at that moment. The application context must therefore exist before any code touches
 * this class, and the labels keep whatever language was in force then.
 */
package com.tellanix.m.base.activity;

import com.tellanix.m.R;
import com.tellanix.m.base.application.BaseApplication;

import java.util.ArrayList;
import java.util.List;

/**
 * 左边主菜单的item的包装
 */
public class LeftMenuBean {

    /**
     * 资源文件中 iconId
     */
    private int iconId;
    /**
     * name
     */
    private String name;
    /**
     * 是否单选
     */
    private boolean isSingle = true;
    /**
     * 标记
     */
    private int tag;


    /**
     * Leaves tag at 0 and isSingle at its default of true.
     */
    public LeftMenuBean(int iconId, String name) {
        this.iconId = iconId;
        this.name = name;
    }

    /**
     * isSingle still starts as true here.
     */
    public LeftMenuBean(int iconId,String name,int tag){
        this.iconId = iconId;
        this.name = name;
        this.tag = tag;
    }


    public int getIconId() {
        return iconId;
    }

    public void setIconId(int iconId) {
        this.iconId = iconId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isSingle() {
        return isSingle;
    }

    public void setSingle(boolean isSingle) {
        this.isSingle = isSingle;
    }

    /**
     * The reference is final, but callers can still change the list itself, and every screen
     * shares this one instance.
     */
    public static final List<LeftMenuBean> listMenu = new ArrayList<LeftMenuBean>() {
        {
            add(new LeftMenuBean(R.drawable.home_me_contact_bg, getString(R.string.home_me_contact)));
            add(new LeftMenuBean(R.drawable.home_me_safecenter_bg, getString(R.string.home_me_safecenter)));
            add(new LeftMenuBean(R.drawable.home_me_help_bg, getString(R.string.home_me_help)));
            add(new LeftMenuBean(R.drawable.home_me_advice_bg, getString(R.string.home_me_advice)));
            add(new LeftMenuBean(R.drawable.home_me_about_bg, getString(R.string.home_me_about)));
        }
    };

    /**
     * Same pattern with five entries, each built by the two-argument constructor, so every tag is
     * 0.
     */
    public static final List<LeftMenuBean> gridMenu = new ArrayList<LeftMenuBean>() {
        {
            add(new LeftMenuBean(R.drawable.icon_left_my_acct, getString(R.string.home_left_my_acct)));
            add(new LeftMenuBean(R.drawable.icon_left_trade_detail, getString(R.string.home_left_trade_detail)));
            add(new LeftMenuBean(R.drawable.icon_left_my_bill, getString(R.string.home_left_my_bill)));
            add(new LeftMenuBean(R.drawable.icon_left_my_loan, getString(R.string.home_left_my_loan)));
            add(new LeftMenuBean(R.drawable.new_home_allfun, getString(R.string.menu_function)));
        }
    };


    /**
     * 最底部菜单项
     */
    public static final List<LeftMenuBean> list_menu = new ArrayList<LeftMenuBean>() {

        {
            // The drawables are state selectors, while the labels are plain strings resolved once
            // at class load.
            add(new LeftMenuBean(R.drawable.selector_for_mbank_radiobtn, getString(R.string.menu_mbank)));
            add(new LeftMenuBean(R.drawable.selector_for_zx_radiobtn, getString(R.string.meun_zx)));// 新资讯
            add(new LeftMenuBean(R.drawable.selector_for_news_radiobtn, getString(R.string.menu_news_new)));// 新闻
            add(new LeftMenuBean(R.drawable.selector_for_safe_radiobtn, getString(R.string.menu_secure_new)));// 安全中心
            add(new LeftMenuBean(R.drawable.selector_for_allfunction_radiobtn, getString(R.string.menu_function)));//全部功能
        }

    };


    public int getTag() {
        return tag;
    }

    public void setTag(int tag) {
        this.tag = tag;
    }


    /**
     * Static helper, so the static initializers can look up labels without an instance. It relies
     * on BaseApplication.getContext() returning a usable context.
     */
    private static String getString(int resId){


       return BaseApplication.getContext().getString(resId);


    }

    /**
     * 主页面下方GridView 对应菜单
     */
    public static final List<LeftMenuBean> grid_menu = new ArrayList<LeftMenuBean>() {
        {
            // Six entries declared after getString. Static methods can be called regardless of
            // where they are declared, so this placement works.
            add(new LeftMenuBean(R.drawable.selector_for_financing_radiobtn, getString(R.string.financing)));
            add(new LeftMenuBean(R.drawable.selector_for_charge_radiobtn, getString(R.string.charge_title)));
            add(new LeftMenuBean(R.drawable.selector_for_shake_radiobtn, getString(R.string.trank_pay)));
            add(new LeftMenuBean(R.drawable.selector_for_net_radiobtn, getString(R.string.net_point_pre_title)));
            add(new LeftMenuBean(R.drawable.selector_for_calc_radiobtn, getString(R.string.app_xinyuedai)));
            add(new LeftMenuBean(R.drawable.selector_for_help_radiobtn, getString(R.string.help)));
        }
    };


}
