/*
 * Process-wide singleton holding the account info map and permission model list that
 * AuthInterceptor reads. Setters store the given references; both stay null until set, which the
 * interceptor treats as nothing to block.
 */
package com.tellanix.m.biz.auth;

import java.util.List;
import java.util.Map;

public class AuthSession {
    private List<AuthModel> authModels;
    private Map<String, Object> accountInfo;
    private static AuthSession instance;

    private AuthSession() {
        // Prevent instantiation
    }

    // 获取单例实例的方法
    public static synchronized AuthSession getInstance() {
        // Synchronized so that concurrent first calls create one instance.
        if (instance == null) {
            instance = new AuthSession();
        }
        return instance;
    }

    public void setAuthModels(List<AuthModel> authModels) {
        this.authModels = authModels;

    }

    public void setAccountInfo(Map<String, Object> accountInfo) {
        this.accountInfo = accountInfo;

    }

    public List<AuthModel> getAuthModels() {
        return authModels;
    }

    public Map<String, Object> getAccountInfo() {
        return accountInfo;
    }
}
