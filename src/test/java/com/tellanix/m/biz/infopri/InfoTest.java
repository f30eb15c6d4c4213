/*
 * Checks the information pages: functions H0100 and H0300 open ListInfoFragment, and a tapped row
 * opens ContentFragment showing its text. A news item on the home screen inside MarqueeView also
 * opens its content. The local view helper looks ids up in the current fragment's view rather than
 * in the whole activity.
 */
package com.tellanix.m.biz.infopri;

import android.view.View;
import android.widget.TextView;

import com.tellanix.m.AppTest;
import com.tellanix.m.R;
import com.tellanix.m.biz.MainActivity;

import org.junit.Test;


public class InfoTest extends AppTest {
    private static View view(MainActivity home, int id) {
        return home.getCurrentFragment().getView().findViewById(id);
    }

    @Test
    public void offersList() throws Exception {
        MainActivity home = startHome();
        openFunction(home, "H0100");
        waitFor(home, ListInfoFragment.class);
        // each offer shows its dates
        waitForText(home, "20261202");
        waitForText(home, "20270131");
        tapRow(home, "信用卡优惠");
        waitFor(home, ContentFragment.class);
        waitForText(home, "周末消费满减");
        click(view(home, R.id.ll_parise_msg_content));
        // The like tap must send ts060701, and the wait ends only once that request is seen and
        // the count text reads 4.
        idleUntil(() -> server.requests().contains("ts060701")
                && "4".equals(((TextView) view(home, R.id.tv_parise_msg_content)).getText().toString()));
    }

    @Test
    public void nextBusinessDayList() throws Exception {
        MainActivity home = startHome();
        openFunction(home, "H0300");
        waitFor(home, ListInfoFragment.class);
        tapRow(home, "下一工作日起调整转账限额");
        waitFor(home, ContentFragment.class);
        waitForText(home, "自下一工作日起，手机银行单笔转账限额调整为五万元。");
    }

    @Test
    public void homeNewsCard() throws Exception {
        MainActivity home = startHome();
        waitForText(home, "手机银行全新上线");
        View item = findText(home, "手机银行全新上线");
        // findText returns the text inside an item. Climbing until the parent is MarqueeView gives
        // the item view itself, which is what takes the click.
        while (!(item.getParent() instanceof com.tellanix.m.widget.MarqueeView)) {
            item = (View) item.getParent();
        }
        click(item);
        waitFor(home, ContentFragment.class);
        waitForText(home, "手机银行全新上线，转账理财更便捷。");
    }
}
