/*
 * Holds process-wide session data for the transfer screens and a static table from bank codes to
 * logo drawables. One shared instance, reached through getInstance, keeps four maps (login,
 * account, transfer and config info). Each map stays null until its setter runs. Each getter hands
 * back the same map object that was stored, so changes made through it are seen by every later
 * reader. Callers such as the transfer success screen read values like the account balance from
 * these maps, so the matching setter has to run first. bankLogos is separate static state, filled
 * once when the class loads.
 */
package com.tellanix.m.biz.tran;

import com.tellanix.m.R;

import java.util.HashMap;
import java.util.Map;

public class AppSession {

	/**
	 * Created lazily by getInstance and then kept for the life of the process; the private
	 * constructor leaves this the only path to an instance.
	 */
	private static AppSession instance;

	/**
	 * 登录接口返回的信息
	 */
	private Map<String, Object> loginInfo;
	/**
	 * 账户信息
	 */
	private Map<String, Object> accountInfo;
	/**
	 * 转账信息
	 */
	private Map<String, Object> tranInfo;
	
	/**
	 * 配置信息
	 */
	private Map<String, Object> configInfo;
	
	
	/**
	 * 银行的logo
	 */
	public static Map<String, Integer> bankLogos = new HashMap<String, Integer>(){{
		// Keys are matched as exact strings, so lookups must pass the code in exactly the stored
		// form, with no padding or spaces. A code with no entry makes get return null, and
		// unboxing that null into an int throws, so callers need to check it first. This group
		// uses short three-character codes plus the letter key MBS.
		put("MBS", R.drawable.bank_nanyue);//南粤银行
        put("102", R.drawable.bank_business);
        put("103", R.drawable.bank_agriculture);//中国农业银行
        put("104", R.drawable.bank_china);//中国银行
        put("105", R.drawable.bank_construction);//中国建设银行
        put("301", R.drawable.bank_communication);//交通银行
        put("308", R.drawable.bank_cmb);//招商银行
        put("302", R.drawable.bank_zhongxin);//中信银行
        put("310", R.drawable.bank_pudong);//上海浦东发展银行
        put("309", R.drawable.bank_xingye);//兴业银行
        put("305", R.drawable.bank_cmbc);//中国民生银行
        put("303", R.drawable.bank_guangda);//中国光大银行
        put("304", R.drawable.bank_huaxia);//华夏银行
        put("307", R.drawable.bank_pingan);//平安银行
        put("403", R.drawable.bank_psbc);//中国邮政
        put("306", R.drawable.bank_gd_develop);//广东发展银行
        put("318", R.drawable.bank_bohai);//渤海银行
        put("316", R.drawable.bank_zheshang);//浙商银行股份有限公司
        put("315", R.drawable.bank_hengfeng);//恒丰银行
        put("319", R.drawable.bank_wei_shang);//徽商银行
        put("623", R.drawable.bank_xing_zhan);//星展（中国）银行
        put("661", R.drawable.bank_su_ge_lan_huang_jia);//苏格兰皇家银行
        put("501", R.drawable.bank_hui_feng);//汇丰银行（中国）有限公司
        put("502", R.drawable.bank_dong_ya);//东亚银行（中国）有限公司
        // Several keys share one drawable: this key and 623 both resolve to bank_xing_zhan, and
        // MBS shares bank_nanyue with a twelve-digit key further down.
        put("509", R.drawable.bank_xing_zhan);//新加坡星展银行
        put("531", R.drawable.bank_hua_qi);//美国花旗银行
        put("551", R.drawable.bank_yin_du);//中国印度尼西亚银行
        put("322", R.drawable.bank_shang_hai_nong_shang);//上海农商银行
        put("203", R.drawable.bank_zhong_guo_nong_ye_fa);
        put("561", R.drawable.bank_san_ling);//三菱东京ＵＦＪ银行
        put("562", R.drawable.bank_ri_lian);
        put("671", R.drawable.bank_zha_da);
		
		//联行号
        put("102100099996",R.drawable.bank_business);
        // The twelve-digit keys in this group repeat many short-code logos; for example 102 and
        // 102100099996 both give bank_business, so the same logo is found whichever code form a
        // caller holds. The short code is not a prefix match: there is no 313 key, so looking up
        // the first three digits of 313100000013 returns null while the full string finds
        // bank_bei_jing.
        put("103100000026", R.drawable.bank_agriculture);//中国农业银行
        put("104100000004", R.drawable.bank_china);//中国银行
        put("105100000017", R.drawable.bank_construction);//中国建设银行
        put("301290000007", R.drawable.bank_communication);//交通银行
        put("302100011000", R.drawable.bank_zhongxin);//中信银行
        put("303100000006", R.drawable.bank_guangda);//中国光大银行
        put("315456000105", R.drawable.bank_hengfeng);//恒丰银行
        put("318110000014", R.drawable.bank_bohai);//渤海银行
        put("305100000013", R.drawable.bank_cmbc);//中国民生银行
        put("306581000003", R.drawable.bank_gd_develop);//广东发展银行
        put("307584007998", R.drawable.bank_pingan);//平安银行
        put("308584000013", R.drawable.bank_cmb);//招商银行
        put("309391000011", R.drawable.bank_xingye);//兴业银行
        put("310290000013", R.drawable.bank_pudong); //上海浦东发展银行
        put("403100000004", R.drawable.bank_psbc);//中国邮政
        put("304100040000", R.drawable.bank_huaxia);//华夏银行
        put("313335081005", R.drawable.bank_jia_xing);//嘉兴银行
        put("313655091983", R.drawable.bank_zi_gong_shang_ye);//自贡商业银行
        put("313146000019", R.drawable.bank_lang_fang);// 廊坊银行
        put("313617000018", R.drawable.bank_gui_lin);// 桂林银行
        put("313345001665", R.drawable.bank_tai_zhou);// 台州银行
        put("313345010019", R.drawable.bank_zhe_jiang_tai_long);// 浙江泰隆商业银行
        put("313345400010", R.drawable.bank_zhe_jiang_min_tai);// 浙江民泰商业银行
        put("313391080007", R.drawable.bank_fu_jian_hai_xia);// 福建海峡银行
        put("313393080005", R.drawable.bank_xia_meng);// 厦门国际银行
        put("313421087506", R.drawable.bank_nan_chang);// 南昌银行
        put("313428076517", R.drawable.bank_gang_zhou);// 赣州银行
        put("313433076801", R.drawable.bank_shang_rao);// 上饶银行
        put("313452060150", R.drawable.bank_qing_dao);// 青岛银行
        put("313453001017", R.drawable.bank_qi_shang);//齐商银行
        put("313455000018", R.drawable.bank_dong_ying_shang_ye);//东营市商业银行
        put("313456000108", R.drawable.bank_yan_tai);//烟台市商业银行
        put("313458000013", R.drawable.bank_wei_fang);
        put("313461000012", R.drawable.bank_ji_ning);//	济宁市商业银行
        put("313463000993", R.drawable.bank_tai_an_shang_ye);// 台安市商业银行
        put("313463400019", R.drawable.bank_lai_shang);// 莱商银行
        put("313465000010", R.drawable.bank_wei_hai_shi_shang_ye);// 威海市商业银行
        put("313468000015", R.drawable.bank_de_zhou);// 德州银行
        put("313473070018", R.drawable.bank_lin_shang);// 临商银行
        put("313473200011", R.drawable.bank_ri_zhao);// 日照银行
        put("313491000232", R.drawable.bank_zheng_zhou);// 郑州银行
        put("313492070005", R.drawable.bank_kai_feng_shang_ye);// 开封市商业银行
        put("313493080539", R.drawable.bank_luo_yan);//洛阳银行
        put("313504000010", R.drawable.bank_luo_he);// 漯河市商业银行
        put("313513080408", R.drawable.bank_nan_yan);// 南阳市商业银行
        put("313521000011", R.drawable.bank_han_kou);// 汉口银行
        put("313551088886", R.drawable.bank_chang_sai);
        put("313581003284", R.drawable.bank_guang_zhou);// 广州银行
        put("313585000990", R.drawable.bank_zhu_hai_hua_rui);// 珠海华润银行
        // Same drawable as the MBS key near the top of the map.
        put("313591001001", R.drawable.bank_nanyue);
        put("313602088017", R.drawable.bank_dong_guan);// 东莞银行
        put("313611001018", R.drawable.bank_guang_xi_bei_bu_wan);// 广西北部湾银行
        put("313614000012", R.drawable.bank_liu_zhou);// 柳州银行
        put("313653000013", R.drawable.bank_chong_qing);// 重庆银行
        put("313656000019", R.drawable.bank_pan_zhi_hua);// 攀枝花市商业银行
        put("313658000014", R.drawable.bank_de_yan);// 德阳银行
        put("313659000016", R.drawable.bank_mian_yan);// 绵阳市商业银行
        put("313701098010", R.drawable.bank_gui_yan);// 贵阳银行
        put("313731010015", R.drawable.bank_fu_tian);// 富滇银行
        put("313791030003", R.drawable.bank_chang_an);// 长安银行
        put("313821001016", R.drawable.bank_lan_zhou);// 兰州银行
        put("313871000007", R.drawable.bank_ning_xia);// 宁夏银行
        put("313882000012", R.drawable.bank_kun_lun);// 昆仑银行
        put("313100000013", R.drawable.bank_bei_jing);// 北京银行
        put("313110000017", R.drawable.bank_tian_jin);// 天津银行
        put("313121006888", R.drawable.bank_he_bei);// 河北银行
        put("313127000013", R.drawable.bank_han_dan_shang_ye);// 邯郸市商业银行
        put("313131000016", R.drawable.bank_xing_tai);// 邢台银行
        put("313138000019", R.drawable.bank_zhang_jia_kou_shang_ye);// 张家口市商业银行
        put("313141052422", R.drawable.bank_cheng_de);//承德银行
        put("313143005157", R.drawable.bank_chuan_zhou);// 川州农商银行
        put("313161000017", R.drawable.bank_ji_shang);// 吉商银行
        put("313168000003", R.drawable.bank_ji_cheng);// 吉城银行
        put("313191000011", R.drawable.nei_mong_gu);// 内蒙古银行
        put("313192000013", R.drawable.bank_bao_shang);// 包商银行
        put("313205057830", R.drawable.bank_e_e);// 鄂尔多斯银行
        put("313222080002", R.drawable.bank_da_lian);// 大连银行
        put("313223007007", R.drawable.bank_an_shan);// 鞍山市商业银行
        put("313227000012", R.drawable.bank_jing_zhou);// 锦州银行
        put("313227600018", R.drawable.bank_hu_lu_dao);// 葫芦岛市商业银行
        put("313228000276", R.drawable.bank_yinh_kou);// 营口银行
        put("313229000008", R.drawable.bank_fu_xin);// 阜新银行
        put("313241066661", R.drawable.bank_ji_lin);// 吉林银行
        put("313261000018", R.drawable.bank_ha_e_bin);// 哈尔滨银行
        put("313261099913", R.drawable.bank_long_jiang);// 龙江银行
        put("313290000017", R.drawable.bank_shang_hai);// 上海银行
        put("313301008887", R.drawable.bank_nan_jing);
        put("313301099999", R.drawable.bank_jiang_su);
        put("313305066661", R.drawable.bank_su_zhou);// 苏州银行
        put("313331000014", R.drawable.bank_hang_zhou);// 杭州银行
        put("313333007331", R.drawable.bank_wen_zhou);// 温州银行
        put("313336071575", R.drawable.bank_hu_zhou);// 湖州银行
        put("313337009004", R.drawable.bank_shao_xing);
        put("313338707013", R.drawable.bank_zhe_jiang_chou_zhuo);// 浙江稠州商业银行
        put("313791000015", R.drawable.bank_xi_an);// 西安银行
        put("314653000011", R.drawable.bank_chong_qing_nong_shang);// 重庆农村商业银行
        put("314305400015", R.drawable.bank_wu_jiang_shang_ye);// 吴江农村商业银行
        put("314305506621", R.drawable.bank_chang_shu);// 常熟农村商业银行
        put("314305670002", R.drawable.bank_zhang_jia_gang);// 张家港农村商业银行
        put("314581000011", R.drawable.bank_guang_zhou_nong_shang);// 广州农村商业银行
        put("314305206650", R.drawable.bank_kun_lun_nong);// 昆山农村商业银行
        put("314588000016", R.drawable.bank_fo_shang_shun);// 顺德农村商业银行
        put("316331000018", R.drawable.bank_zheshang);// 浙商银行
        put("317110010019", R.drawable.bank_tian_jin_nong_cun);// 天津农村商业银行
        put("319361000013", R.drawable.bank_wei_shang);// 徽商银行
        put("322290000011", R.drawable.bank_shang_hai_nong_shang);//上海农商银行
        put("402871099996", R.drawable.bank_huang_he);// 黄河农村商业银行
        put("402602000018", R.drawable.bank_dong_guan_shang_ye);// 东莞市商业银行
        put("402584009991", R.drawable.bank_shen_zhen_nong_cun_shang_ye);//深圳农村商业银行
        put("402332010004", R.drawable.bank_jin_zhou);// 金州银行
        put("402100000018", R.drawable.bank_bei_jing_nong_shang);// 北京农商银行
        put("502290000006", R.drawable.bank_dong_ya);// 东亚银行
        put("313312300018", R.drawable.bank_chang_jiang_shang_ye);
        put("313397075189", R.drawable.bank_quan_zhou);// 泉州银行
        put("313586000006", R.drawable.bank_hua_xing);//华兴银行
        // Last entry; because the map is a public static HashMap, any later put from other code
        // changes or adds logos for every caller.
        put("313451000019", R.drawable.bank_qi_lu);//齐鲁银行
	}};


	/**
	 * Returns the one shared instance, creating it on the first call; every later call returns
	 * that same object, so data set on it carries over between screens.
	 */
	public static AppSession getInstance() {
		if (instance == null) {
			instance = new AppSession();
		}
		return instance;
	}

	/**
	 * Private so that getInstance is the only way to obtain a session; all four maps start as
	 * null.
	 */
	private AppSession() {
	}

	/**
	 * Stores the reference as given, without copying, replacing any earlier login map; passing
	 * null clears it.
	 */
	public void setLoginInfo(Map<String, Object> loginInfo) {
		this.loginInfo = loginInfo;
	}

	public Map<String, Object> getLoginInfo() {
		return loginInfo;
	}

	/**
	 * Must be called before anything reads getAccountInfo; the transfer success screen calls
	 * get("balance") on this map and throws a NullPointerException if it was never set.
	 */
	public void setAccountInfo(Map<String, Object> accountInfo) {
		this.accountInfo = accountInfo;
	}

	/**
	 * Returns null until setAccountInfo has run.
	 */
	public Map<String, Object> getAccountInfo() {
		return accountInfo;
	}

	/**
	 * Replaces the transfer map wholesale; no merging with the earlier map is done.
	 */
	public void setTranInfo(Map<String, Object> tranInfo) {
		this.tranInfo = tranInfo;
	}

	public Map<String, Object> getTranInfo() {
		return tranInfo;
	}
	
	/**
	 * Like the other setters, keeps the caller's map object itself, so later edits the caller
	 * makes to that map are visible through getConfigInfo.
	 */
	public void setConfigInfo(Map<String, Object> configInfo) {
		this.configInfo = configInfo;
	}

	public Map<String, Object> getConfigInfo() {
		return configInfo;
	}
}
