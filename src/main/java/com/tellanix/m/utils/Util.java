/*
 * Gathers static helpers used across the app for bitmaps, card lists, profile photos, version
 * checks, city XML parsing and view sizing. The profile-photo helpers share state through
 * preferences: saveHeadPhotoAndTime writes a cached JPEG path and a modify time under keys built
 * from "KEY_IMAGE_PATH" or "KEY_IMAGE_MODIFYTIME" plus the login name. Both getHeadPhoto overloads
 * and getModifytime read those keys back, so the photo must be saved before it can be found. The
 * card-sizing helpers derive the same width and height from LimitConfig.screenWidth, so their card
 * dimensions match.
 */
package com.tellanix.m.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.Xml;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ListView;

import com.tellanix.m.base.activity.BaseActivity;
import com.tellanix.m.bitmap.BitmapTools;
import com.tellanix.m.biz.login.SellingBankInfo;
import com.tellanix.m.constant.LimitConfig;
import com.tellanix.m.contact.People;
import com.tellanix.m.db.entity.City;
import com.tellanix.m.log.LogUtils;
import com.tellanix.m.prefs.PrefsUtil;
import com.tellanix.m.widget.bankSortView.CharacterParser;
import com.tellanix.m.widget.bankSortView.SortModel;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;

/**
 * 常用帮助类
 */
public class Util {

    /**
     * bitmap转化为byte[]
     *
     * @param bmp     原图
     * @param needRec true，释放bampmp
     * @return
     */
    public static byte[] bmpToByteArray(final Bitmap bmp, final boolean needRec) {
        // Encodes as lossless PNG, where the quality value 100 has no effect, and the bytes stay
        // in the buffer even if the bitmap is recycled afterwards.
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        bmp.compress(Bitmap.CompressFormat.PNG, 100, output);
        if (needRec)
            bmp.recycle();

        byte[] result = output.toByteArray();
        try {
            // Closing a ByteArrayOutputStream has no effect, so the byte array is already complete
            // before this point.
            output.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }


    /**
     * 为ListView填充数据
     *
     * @param date
     * @return
     */
    public static List<SortModel> filledData(List<People> date) {
        // Converts each person into a SortModel that carries name, numbers and an index letter
        // taken from the first character of the name's pinyin.
        CharacterParser characterParser = CharacterParser.getInstance();
        List<SortModel> mSortList = new ArrayList<SortModel>();
        for (int i = 0; i < date.size(); i++) {
            SortModel sortModel = new SortModel();
            sortModel.setName(date.get(i).getName());
            sortModel.setMobileList(date.get(i).getMobileList());

            // 汉字转换成拼音
            String pinyin = characterParser.getSelling(date.get(i).getName());
            // The first pinyin character is upper-cased, so a name whose pinyin starts with "z"
            // gets "Z", while a digit or symbol falls through to "#".
            String sortString = pinyin.substring(0, 1).toUpperCase();

            // 正则表达式，判断首字母是否是英文字母
            if (sortString.matches("[A-Z]")) {
                sortModel.setSortLetters(sortString.toUpperCase());
            } else {
                sortModel.setSortLetters("#");
            }
            mSortList.add(sortModel);
        }
        return mSortList;
    }

    /**
     * 动态设置卡片条目的布局规则
     */
    public static final Gallery.LayoutParams getCardLayoutParams(){
        // Multiplies before dividing so integer truncation happens once: a screen width of 1080
        // gives 7560 / 8 = 945 wide and 945 / 1.5 = 630 high, a 3:2 card.
        int w = LimitConfig.screenWidth * 7/8;
        int h = (int)(w/1.5);
        return new Gallery.LayoutParams(w, h);
    }

    /**
     * 获取含有贷记卡的卡片信息列表(卡片分类显示)
     * @param crcdCardList
     * @return
     */
    public static final List<Map<String, String>> getCrcdList(List<Map<String, String>> crcdCardList) {
        List<Map<String, String>> crcdList = new ArrayList<Map<String,String>>();
        if (crcdCardList != null) {
            for (Map<String, String> map : crcdCardList) {
                String acctType = map.get("acctType");
                // Account type "9" marks a credit card; getDebitList takes the complementary set,
                // and an entry with no acctType lands in neither list.
                if (acctType != null && acctType.equals("9")) {
                    crcdList.add(map);
                }
            }
        }
        return crcdList;
    }

    /**
     * 获取含有借记卡的卡片信息列表(卡片分类显示)
     * @param tranPageCardList
     * @return
     */
    public static final List<Map<String, String>> getDebitList(List<Map<String, String>> tranPageCardList) {
        List<Map<String, String>> debitList = new ArrayList<Map<String,String>>();
        if (tranPageCardList != null) {
            for (Map<String, String> map : tranPageCardList) {
                String acctType = map.get("acctType");
                if (acctType != null && !acctType.equals("9")) {
                    debitList.add(map);
                }
            }
        }
        return debitList;
    }

    /** 获取挂失卡列表 */
    public static final List<Map<String, String>> getLossCard(List<Map<String, String>> tranPageCardList) {
        // Returns the same list reference unfiltered, so changes by the caller affect the original
        // list.
        return tranPageCardList;
    }

    /** 获取头像图片 */
    public static Bitmap getHeadPhoto(Context context) {
        // Concatenation turns a missing loginName into the text "null", which still forms a key,
        // matching the key saveHeadPhotoAndTime would have written in that case.
        String loginName = ""
                + SellingBankInfo.getInstance().getResponseData().get("loginName");
        String imagePath = PrefsUtil.getString2(context, "KEY_IMAGE_PATH" + loginName, null);
        Bitmap image = null;
        if (imagePath != null) {
            // BitmapFactory.decodeFile returns null when the file is missing or cannot be decoded,
            // so callers must handle a null photo.
            image = BitmapFactory.decodeFile(imagePath);
        }
        LogUtils.info("HAI", "getHeadPhoto-->imagePath==" + imagePath);
        return image;
    }


    /**
     * 获取头像图片
     * @param cActivity
     * @param infoParamsMap
     * @param isSave
     * @return
     */
    public static Bitmap getHeadPhoto(BaseActivity cActivity, Map<String, Object> infoParamsMap, boolean isSave) {
        // String concatenation makes absent values "null", so a missing isCustImgNew matches
        // neither branch and the method returns null.
        String custImg = "" + infoParamsMap.get("custImg");
        String isCustImgNew = "" + infoParamsMap.get("isCustImgNew");
        Bitmap image = null;
        if (isCustImgNew.equals("1")) {// 1:后台服务器已存储上传，无需解压

            // Flag "1" means the server sent the image as Base64; it is decoded and, if isSave is
            // set, cached locally together with the server's modifyTime.
            Bitmap bitmap = BitmapTools.base64ToBitmap(custImg);
            if (isSave)
                saveHeadPhotoAndTime(cActivity, bitmap, "" + infoParamsMap.get("modifyTime"));
            return bitmap;

        } else if (isCustImgNew.equals("0")) {// 0:上传头像不成功
            // Flag "0" falls back to the locally cached photo stored by saveHeadPhotoAndTime.
            return getHeadPhoto(cActivity);
        }
        return image;
    }


    /** 获取头像修改时间 */
    public static String getModifytime(Context context, String loginName) {
        String modifytime = PrefsUtil.getString2(context, "KEY_IMAGE_MODIFYTIME" + loginName, "");
        String imagePath = PrefsUtil.getString2(context, "KEY_IMAGE_PATH" + loginName, "");
        LogUtils.info("HAI", "getModifytime-->modifytime==" + modifytime + ", imagePath==" + imagePath);
        // A stored time of "null" comes from saveHeadPhotoAndTime receiving a concatenated missing
        // modifyTime, so it is treated as no time.
        if (modifytime == null || modifytime.equals("null")) {
            modifytime = "";
        }
        // The time is only reported when the cached image file still exists, so clearing the cache
        // directory makes this return "" and the photo looks unsaved.
        if (imagePath.equals("") || !new File(imagePath).exists()) {
            // 本地没有头像
            modifytime = "";
        }
        LogUtils.info("HAI", "getModifytime-->modifytime==" + modifytime + ", imagePath==" + imagePath);
        return modifytime;
    }

    /**
     * 检测版本是否为最新版
     * 1.local为空，直接返回true(防止异常catch)
     * 2.local小于latest,直接返回true
     * 3.local等于latest,直接返回true
     * 4.local大于latest,直接返回false
     *
     * @param local
     * @param latest
     * @return
     */
    public static boolean isLatestVersion(Context context, String local, String latest) {
        // An empty or "null" local version is treated as up to date, and so is any local version
        // flagged true in preferences under its own version string.
        if (TextUtils.isEmpty(local) || local.equals("null")) {
            return true;
        }
        if (local.equals(latest)) {
            return true;
        } else {
            if (PrefsUtil.getBoolean2(context, local, false)) {// 该版本号已被标记时视为最新
                return true;
            }

            String[] localArray = local.split("\\.");
            String[] latestArray = latest.split("\\.");
            int len_local = localArray.length;
            int len_latest = latestArray.length;
            // Segment counts decide first: "1.2" against "1.2.3" returns true, while "1.2.3"
            // against "1.2" reaches the final else and returns false.
            if (len_local < len_latest) { // {x.x}<{b.b}
                return true;
            } else if (len_local == len_latest) { // {x.x}==={b.b}
                for (int i = 0; i < len_latest; i++) {
                    int tmp_local = 0;
                    int tmp_latest = 0;
                    try {
                        tmp_local = NumberUtil.valueOf(localArray[i]);
                        tmp_latest = NumberUtil.valueOf(latestArray[i]);
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                        return true;
                    }
                    // Segments are compared numerically left to right; "1.10" against "1.9" stops
                    // at the second segment with 10 > 9 and returns false.
                    if (tmp_local < tmp_latest) { // {1.3}<{1.4}
                        return true;
                    } else if (tmp_local > tmp_latest) { // {1.4}>{1.3}
                        return false;
                    }
                }
                try {
                    // Reached only when every segment is numerically equal but the strings differ,
                    // such as "1.02.0" and "1.2.0"; three-segment versions return true here, other
                    // lengths fall through to false.
                    if (len_local == 3) {
                        if (NumberUtil.valueOf(localArray[0]) == NumberUtil.valueOf(latestArray[0])
                                && NumberUtil.valueOf(localArray[1]) == NumberUtil.valueOf(latestArray[1])
                                && NumberUtil.valueOf(localArray[2]) == NumberUtil.valueOf(latestArray[2])) {
                            return true;
                        }
                    }
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                    return true;
                }
            } else {
                return false;
            }
        }
        return false;
    }


    /**
     * Reads a UTF-8 XML stream and returns one City per city element, taking the code from the
     * element's first attribute and the name from its text content.
     */
    public static List<City> parseCityList(InputStream xml) throws Exception {

        List<City> items = null;
        City city = null;
        XmlPullParser pullParser = Xml.newPullParser();
        pullParser.setInput(xml, "UTF-8"); // 为Pull解释器设置要解析的XML数据
        int event = pullParser.getEventType();

        while (event != XmlPullParser.END_DOCUMENT) {
            switch (event) {
                case XmlPullParser.START_DOCUMENT:
                    // The list is created on START_DOCUMENT, the first event a freshly set parser
                    // reports, so it exists before any city tag is added.
                    items = new ArrayList<City>();
                    break;

                case XmlPullParser.START_TAG:
                    if (pullParser.getName().equals("city")) {
                        city = new City();
                        city.setCityCode(pullParser.getAttributeValue(0));
                        // nextText consumes the text and the matching end tag, leaving the parser
                        // positioned for the next() call below.
                        String cityName = pullParser.nextText();
                        LogUtils.info("city", cityName);
                        city.setCityName(cityName);
                        items.add(city);
                        city = null;
                    }
                    break;


            }
            event = pullParser.next();
        }


        return items;
    }


    /**
     * 动态算出ListView的children高度相加再赋值给ListView
     */
    public static void resetListViewHeight(ListView listView, BaseAdapter listAdapter) {
        if (listAdapter == null)
            return;
        int totalHeight = 0;

        // Each item is built fresh via getView with no recycled view or parent, so every row is
        // inflated once just for measuring.
        for (int i = 0, len = listAdapter.getCount(); i < len; i++) { // listAdapter.getCount()返回数据项的数目
            View listItem = listAdapter.getView(i, null, null);
            if (listItem != null) {
                // 计算子项View 的宽高
                listItem.measure(0, 0); // stat to measure the item
                // 统计所有子项的总高度
                totalHeight += listItem.getMeasuredHeight();
            }
        }

        // listView.getDividerHeight()获取子项间分隔符占用的高度
        // params.height最后得到整个ListView完整显示需要的高度
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // Adds dividers between rows only, plus vertical padding: 3 rows of 100 px, a 2 px divider
        // and 10 px padding top and bottom give 300 + 4 + 20 = 324.
        params.height = totalHeight + listView.getDividerHeight() * (listAdapter.getCount() - 1) + listView.getPaddingTop() + listView.getPaddingBottom();
        // The cast needs the ListView's parent to supply margin-capable layout params; the margins
        // are fixed at 10 px on every side.
        ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams)params;
        mlp.setMargins(10, 10, 10, 10);
        listView.setLayoutParams(params);
    }


    /**
     * 保存头像和时间
     */
    public static void saveHeadPhotoAndTime(Context context, Bitmap bitmap, String modifytime) {
        if(bitmap == null){
            return;
        }
        String loginName = "" + SellingBankInfo.getInstance().getResponseData().get("loginName");
        // One file per login name in the app cache directory, so a new save overwrites that user's
        // previous photo.
        File file = new File(context.getCacheDir() + File.separator + loginName + "crop.JPEG");
        FileOutputStream fos = null;
        try {
            file.createNewFile();
            fos = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.flush();
        } catch (IOException e1) {
            e1.printStackTrace();
        } finally {
            try {
                if (fos != null) {
                    fos.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        String imagePath = file.toString();
        // Both preference entries are written even when the image write above threw, since the
        // exception is only printed.
        PrefsUtil.putString(context, "KEY_IMAGE_MODIFYTIME" + loginName, modifytime);
        PrefsUtil.putString(context, "KEY_IMAGE_PATH" + loginName, imagePath);
        LogUtils.info("HAI", "saveHeadPhotoAndTime-->modifytime==" + modifytime + ", imagePath==" + imagePath);

    }


    /**
     * 设置卡片条目的View视图
     * @param viewv
     */
    public static final void setCardViewHeight(View viewv){
        // Uses the same 7/8-of-screen width and 3:2 ratio as getCardLayoutParams; the view must
        // already have layout params, which are changed in place and re-applied to request a new
        // layout.
        int w = LimitConfig.screenWidth * 7/8;
        int h = (int)(w/1.5);

        viewv.getLayoutParams().height = h;
        viewv.getLayoutParams().width = w;
        viewv.setLayoutParams(viewv.getLayoutParams());
    }
}
