package com.tellanix.m.biz;

import com.tellanix.m.AppTest;
import com.tellanix.m.base.application.BaseApplication;

import org.junit.Test;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class StartTest extends AppTest {
    @Test
    public void startOpensHomeWithServerMenus() throws Exception {
        MainActivity home = startHome();
        BaseApplication app = (BaseApplication) home.getApplication();
        assertFalse(app.getListAllFun().isEmpty());
        idleUntil(() -> screenText(home).contains("转账汇款"));
        assertTrue(server.requests().contains("ts061001"));
    }
}
