/*
 * Turns server response maps into FunctionItem lists and authorization models and stores them in
 * shared state: the home-screen lists and the full menu list on BaseApplication, and the auth
 * models on AuthSession. Every menu entry whose uqType reads "1" is dropped, and fillFunction
 * copies the common fields for each entry that is kept. The full menu is flattened so that each
 * level-1 heading is followed by its level-2 items, while level-3 items hang only as children of
 * their level-2 parent for the popup in AllFunctionFragment.
 */
package com.tellanix.m.biz.allfunction;

import android.app.Activity;

import com.tellanix.m.R;
import com.tellanix.m.base.application.BaseApplication;
import com.tellanix.m.biz.auth.AuthModel;
import com.tellanix.m.biz.auth.AuthSession;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 用于解析首页功能、全部功能服务及权限列表
 */
public class FunctionMenuParser {

    /**
     * 用于构建首页功能（菜单）服务
     * @param activity
     * @param functionList
     * @return
     */
    private static List<FunctionItem> buildFunctions(Activity activity, List<Map<String, Object>> functionList) {
        return buildFunctions(activity, functionList, false);
    }

    /**
     * Builds a flat list with no level set, so every item renders as a grid cell in
     * FunctionAdapter.
     */
    private static List<FunctionItem> buildFunctions(Activity activity, List<Map<String, Object>> functionList, boolean showAllFun) {
        List<FunctionItem> result = new ArrayList<>();

        // A null source list returns an empty list.
        if (functionList != null) {
            for (int i = 0; i < functionList.size(); i++) {
                Map<String, Object> itemMap = functionList.get(i);

                FunctionItem fi = new FunctionItem();

                // String concatenation turns a missing uqType into "null", so only an explicit
                // value of 1 filters the item.
                String uqType = "" + itemMap.get("uqType");
                if ("1".equals(uqType)) continue; //过滤掉uqType为1的功能项
                fi.setUqType(uqType);
                fillFunction(itemMap, fi);

                result.add(fi);
            }

            // The entry is appended only when the source list exists, so a missing section stays
            // an empty list with no entry.
            if (showAllFun) { //末尾追加“全部功能”入口
                FunctionItem fi = new FunctionItem();
                fi.setId("SHOW_ALL_FUN");
                fi.setName(activity.getString(R.string.menu_function));
                result.add(fi);
            }
        }
        return result;
    }

    /**
     * 构建首页各区域的功能列表
     * @param activity
     * @param resultMap
     */
    public static void loadHomeFunctions(Activity activity, Map resultMap) {
        BaseApplication ba = (BaseApplication) activity.getApplication();

        // Only the zquWhite section gets the trailing all-functions entry; a missing key yields an
        // empty list for that section.
        ba.listHome1r = buildFunctions(activity, (List<Map<String, Object>>) resultMap.get("zquCai"));
        ba.listHome1w = buildFunctions(activity, (List<Map<String, Object>>) resultMap.get("zquWhite"),true);
        ba.listHome2 = buildFunctions(activity, (List<Map<String, Object>>) resultMap.get("zquMoney"));
        ba.listHome3 = buildFunctions(activity, (List<Map<String, Object>>) resultMap.get("zquLouns"));
        ba.listHome4r = buildFunctions(activity, (List<Map<String, Object>>) resultMap.get("zquLifeCai"));
        ba.listHome4w = buildFunctions(activity, (List<Map<String, Object>>) resultMap.get("zquLife"));
        ba.listHome5 = buildFunctions(activity, (List<Map<String, Object>>) resultMap.get("zquMy"));
    }

    public static void saveAuthList(Map resultMap) {
        List<Map<String, Object>> listObj = (List<Map<String, Object>>) resultMap.get("authList");
        // An empty or missing authList leaves the session's existing models in place. Each value
        // is cast to String, so a non-string value throws ClassCastException.
        if (listObj != null && listObj.size() > 0) {
            // 生成业务权限list
            List<AuthModel> authModels = new ArrayList<>();
            for (int i = 0; i < listObj.size(); i++) {
                Map<String, Object> map = listObj.get(i);
                AuthModel authModel = new AuthModel();
                authModel.setAuthId((String) map.get("authId"));
                authModel.setTradeId((String) map.get("tradeId"));
                authModel.setMenuAuth1((String) map.get("menuAuth1"));
                authModel.setMenuAuth2Face((String) map.get("menuAuth2Face"));
                authModel.setMenuAuth2NoFace((String) map.get("menuAuth2NoFace"));
                authModel.setMenuAuth3Face((String) map.get("menuAuth3Face"));
                authModel.setMenuAuth3NoFace((String) map.get("menuAuth3NoFace"));
                authModel.setMenuAuthInActive((String) map.get("menuAuthInActive"));
                authModel.setUpdateDate((String) map.get("updateDate"));
                authModel.setTranName((String) map.get("tranName"));
                authModels.add(authModel);
            }
            AuthSession.getInstance().setAuthModels(authModels);
        }
    }

    /**
     * 构建全部功能服务
     * @param activity
     * @param resultMap
     */
    public static void buildAllFunctions(Activity activity, Map resultMap) {
        List<FunctionItem> functionItems = new ArrayList<>();
        // This is an unchecked cast; a value that is not a List throws ClassCastException here.
        List<Map<String, Object>> allFunctions = (List<Map<String, Object>>) resultMap.get("menuAll");
        if (allFunctions != null) {
            //一级功能项
            for (int i = 0; i < allFunctions.size(); i++) {
                Map<String, Object> f1Map = allFunctions.get(i);

                FunctionItem f1 = new FunctionItem();

                String uqType = "" + f1Map.get("uqType");
                // A skipped level-1 entry drops its whole subtree, since its children are read
                // only after this check; the same holds for level-2 entries below.
                if ("1".equals(uqType)) continue; //过滤掉uqType为1的功能项
                f1.setUqType(uqType);
                f1.setLevel(1);
                fillFunction(f1Map, f1);

                functionItems.add(f1);

                //二级功能项
                List<Map<String, Object>> childMap2 = (List<Map<String, Object>>) f1Map.get("childMenu");
                if (childMap2 != null) {
                    for (int k = 0; k < childMap2.size(); k++) {
                        Map<String, Object> c2Map = childMap2.get(k);

                        FunctionItem c2 = new FunctionItem();

                        String uqType2 = "" + c2Map.get("uqType");
                        if ("1".equals(uqType2)) continue; //过滤掉uqType为1的功能项
                        c2.setUqType(uqType2);
                        c2.setLevel(2);
                        fillFunction(c2Map, c2);

                        //三级功能项
                        List<Map<String, Object>> childMap3 = (List<Map<String, Object>>) c2Map.get("childMenu");
                        // When childMenu is absent, children stays null; when it is present but
                        // fully filtered, children becomes an empty list. AllFunctionFragment
                        // treats both as having no sub-functions and dispatches the item directly.
                        List<FunctionItem> cc3 = new ArrayList<>();
                        if (childMap3 != null) {
                            for (int j = 0; j < childMap3.size(); j++) {
                                Map<String, Object> levelMap3 = childMap3.get(j);

                                String uqType3 = "" + levelMap3.get("uqType");
                                if ("1".equals(uqType3)) continue; //过滤掉uqType为1的功能项

                                FunctionItem c3 = new FunctionItem();
                                c3.setUqType(uqType3);
                                c3.setLevel(3);
                                fillFunction(levelMap3, c3);

                                cc3.add(c3);
                            }
                            c2.setChildren(cc3);
                        }
                        // Example: menuAll [A with childMenu [B with childMenu [C, D with uqType
                        // 1]]] gives the flat list [A, B], with B's children [C].
                        functionItems.add(c2);
                    }
                }
            }

            // The application list is replaced only when menuAll is present; otherwise the
            // previous list stays.
            BaseApplication app = (BaseApplication) activity.getApplication();
            app.setListAllFun(functionItems);
        }
    }

    /**
     * 填充所有功能列表中的Item数据
     * @param itemMap
     * @param item
     */
    private static void fillFunction(Map<String, Object> itemMap, FunctionItem item) {
        // Fields read through plain concatenation become the text "null" when missing, while the
        // icon, the main icon and both URLs become empty strings. A missing isNew therefore never
        // equals "1", and a missing updateDate still joins the preference key as "null".
        item.setId("" + itemMap.get("menuId"));
        item.setName("" + itemMap.get("menuName"));
        Object icon = itemMap.get("menuIcon");
        item.setIcon(icon == null ? "" : "" + icon);
        Object iconMain = itemMap.get("menuIconMain");
        item.setIconMain(iconMain == null ? "" : "" + iconMain);
        item.setLogin("" + itemMap.get("isLogin"));
        item.setNewFlag("" + itemMap.get("isNew"));
        item.setUseFlag("" + itemMap.get("isUse"));
        Object url = itemMap.get("menuUrl");
        item.setUrl(url == null ? "" : "" + url);
        Object urlOut = itemMap.get("menuUrlOut");
        item.setUrlOut(urlOut == null ? "" : "" + urlOut);
        item.setUpdateDate("" + itemMap.get("updateDate"));
    }
}
