/*
 * Maps help page ids to their help text, resolved from string resources once, when the class is
 * first initialised. Every entry calls resolveString during that initialisation, so the
 * application context must already be available. The texts then stay in the language in effect at
 * that moment. Looking up an id with no entry returns null.
 */
package com.tellanix.m.biz.help;

import android.content.Context;

import com.tellanix.m.R;
import com.tellanix.m.base.application.BaseApplication;

import java.util.HashMap;
import java.util.Map;

public class HelpTexts {

    /**
     * 帮助页ID与帮助内容的对应表
     */
    public static final Map<Integer, String> helpMessages = new HashMap<Integer, String>() {{
        // The double-brace initialiser creates an anonymous HashMap subclass whose instance block
        // runs these puts once, during class initialisation. A failure in any resolveString call,
        // such as a null context, surfaces as ExceptionInInitializerError and leaves the class
        // unusable.
        put(11, resolveString(R.string.helpcontent_login));
        // Ids are grouped by tens, each group numbered from 1, as in 71 to 75 or 101 to 105.
        put(21, resolveString(R.string.helpcontent_regist));
        put(31, resolveString(R.string.helpcontent_home));
        put(41, resolveString(R.string.helpcontent_allfuntion_menu));
        put(51, resolveString(R.string.helpcontent_safecenter_menu));
        put(61, resolveString(R.string.helpcontent_debit_accmanager));
        put(71, resolveString(R.string.helpcontent_acc_detail));
        put(72, resolveString(R.string.helpcontent_deal_detail));
        put(73, resolveString(R.string.helpcontent_edit_cashpass));
        put(74, resolveString(R.string.helpcontent_edit_limit));
        put(75, resolveString(R.string.helpcontent_change_cardnum));
        put(81, resolveString(R.string.helpcontent_trans));
        put(82, resolveString(R.string.helpcontent_trans_contact));
        // Several ids (83, 91 to 93, 105, 111 to 114 and 261) share the welcome text, and each is
        // resolved separately into an equal string.
        put(83, resolveString(R.string.helpcontent_welcome));
        put(91, resolveString(R.string.helpcontent_welcome));
        put(92, resolveString(R.string.helpcontent_welcome));
        put(93, resolveString(R.string.helpcontent_welcome));
        put(101, resolveString(R.string.helpcontent_recharge));
        put(102, resolveString(R.string.helpcontent_shake));
        put(103, resolveString(R.string.helpcontent_net));
        put(105, resolveString(R.string.helpcontent_welcome));
        // Insertion order has no effect: putting 104 after 105 is harmless because HashMap keeps
        // no order.
        put(104, resolveString(R.string.helpcontent_recharge_detail));
        put(111, resolveString(R.string.helpcontent_welcome));
        put(112, resolveString(R.string.helpcontent_welcome));
        put(113, resolveString(R.string.helpcontent_welcome));
        put(114, resolveString(R.string.helpcontent_welcome));
        put(115, resolveString(R.string.helpcontent_sugesst));
        put(121, resolveString(R.string.helpcontent_edit_obligate));
        put(122, resolveString(R.string.helpcontent_edit_login_pass));
        put(131, resolveString(R.string.helpcontent_add_acc));
        put(132, resolveString(R.string.helpcontent_set_defaultacc));
        put(133, resolveString(R.string.helpcontent_accmissing));
        put(134, resolveString(R.string.helpcontent_delacc));
        put(141, resolveString(R.string.helpcontent_hotline));
        put(151, resolveString(R.string.helpcontent_about));
        put(161, resolveString(R.string.helpcontent_financing_market));
        put(162, resolveString(R.string.helpcontent_financing_pro));
        put(163, resolveString(R.string.helpcontent_financing_delegate));
        put(164, resolveString(R.string.helpcontent_financing_survey));

        put(171, resolveString(R.string.helpcontent_add_crcd));
        put(172, resolveString(R.string.helpcontent_delete_crcd));
        put(173, resolveString(R.string.helpcontent_detail_crcd));
        put(174, resolveString(R.string.helpcontent_crcd_bill));
        put(175, resolveString(R.string.helpcontent_repay_for_self));
        put(176, resolveString(R.string.helpcontent_repay_for_other));
        put(177, resolveString(R.string.helpcontent_gestrue));
        put(178, resolveString(R.string.helpcontent_repay_for_other_crcd));

        put(181, resolveString(R.string.helpcontent_order_transfer_setting));
        put(182, resolveString(R.string.helpcontent_order_transfer_query));
        put(183, resolveString(R.string.helpcontent_order_transfer_modify));
        put(184, resolveString(R.string.helpcontent_order_transfer_active));
        put(185, resolveString(R.string.helpcontent_order_transfer_stop));
        put(186, resolveString(R.string.helpcontent_order_transfer_record));

        put(191, resolveString(R.string.helpcontent_crcd_activate));
        put(192, resolveString(R.string.helpcontent_crcd_reportlose));
        put(193, resolveString(R.string.helpcontent_crcd_modpwd));
        put(194, resolveString(R.string.helpcontent_crcd_autorepay));
        put(195, resolveString(R.string.helpcontent_acc_crcd_missing));

        put(201, resolveString(R.string.helpcontent_loan_detail));

        put(211, resolveString(R.string.helpcontent_advice));
        put(221, resolveString(R.string.helpcontent_cancel));
        put(231, resolveString(R.string.helpcontent_sms_tran));
        put(241, resolveString(R.string.helpcontent_real_tran_contact));
        put(251, resolveString(R.string.helpcontent_real_tran));
        put(261, resolveString(R.string.helpcontent_welcome));
    }};

    /**
     * Needs no caller-supplied Context, which is what lets the static map initialiser call it. It
     * is public, so other code may use it for any string resource.
     */
    public static String resolveString(int resId) {
        // Must be non-null by the time this runs; otherwise getString throws NullPointerException.
        Context context = BaseApplication.getContext();
        // An id with no matching resource makes getString throw Resources.NotFoundException.
        String message = context.getString(resId);
        return message;
    }
}
