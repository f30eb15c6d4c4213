/*
 * Holds one permission rule read by AuthInterceptor: a trade id, optionally suffixed with _NN,
 * plus one permission string per account state. Only tradeId and the menuAuth getters are read.
 * The remaining fields can be set and appear only in toString, which the interceptor logs.
 */
package com.tellanix.m.biz.auth;

public class AuthModel {
    private String authId;
    private String tradeId;
    /**
     * menuAuth1 and menuAuthInActive are compared whole, so only the exact value "0" blocks.
     */
    private String menuAuth1;
    /**
     * The Face and NoFace strings for statFlag 2 and 3 are read per character: character 0 for
     * acctNoFlag "1" and character 1 for "2". A string shorter than needed never blocks.
     */
    private String menuAuth2Face;
    private String menuAuth2NoFace;
    private String menuAuth3Face;
    private String menuAuth3NoFace;
    private String menuAuthInActive;
    /**
     * Stored and printed only; no getter exposes it.
     */
    private String updateDate;
    private String tranName;

    public String getTradeId() {
        return tradeId;
    }

    public void setAuthId(String authId) {
        this.authId = authId;
    }

    public String getMenuAuth1() {
        return menuAuth1;
    }

    public void setTradeId(String tradeId) {
        this.tradeId = tradeId;
    }

    public String getMenuAuth2Face() {
        return menuAuth2Face;
    }

    public void setMenuAuth1(String menuAuth1) {
        this.menuAuth1 = menuAuth1;
    }

    public String getMenuAuth2NoFace() {
        return menuAuth2NoFace;
    }

    public void setMenuAuth2Face(String menuAuth2Face) {
        this.menuAuth2Face = menuAuth2Face;
    }

    public String getMenuAuth3Face() {
        return menuAuth3Face;
    }

    public void setMenuAuth2NoFace(String menuAuth2NoFace) {
        this.menuAuth2NoFace = menuAuth2NoFace;
    }

    public String getMenuAuth3NoFace() {
        return menuAuth3NoFace;
    }

    public void setMenuAuth3Face(String menuAuth3Face) {
        this.menuAuth3Face = menuAuth3Face;
    }

    public String getMenuAuthInActive() {
        return menuAuthInActive;
    }

    public void setMenuAuth3NoFace(String menuAuth3NoFace) {
        this.menuAuth3NoFace = menuAuth3NoFace;
    }

    public void setMenuAuthInActive(String menuAuthInActive) {
        this.menuAuthInActive = menuAuthInActive;
    }

    public void setUpdateDate(String updateDate) {
        this.updateDate = updateDate;
    }

    public void setTranName(String tranName) {
        this.tranName = tranName;
    }

    /**
     * Null fields print as the text null in the interceptor's log output.
     */
    @Override
    public String toString() {
        return "AuthModel{" +
                "authId='" + authId + '\'' +
                ", tradeId='" + tradeId + '\'' +
                ", menuAuth1='" + menuAuth1 + '\'' +
                ", menuAuth2Face='" + menuAuth2Face + '\'' +
                ", menuAuth2NoFace='" + menuAuth2NoFace + '\'' +
                ", menuAuth3Face='" + menuAuth3Face + '\'' +
                ", menuAuth3NoFace='" + menuAuth3NoFace + '\'' +
                ", menuAuthInActive='" + menuAuthInActive + '\'' +
                ", updateDate='" + updateDate + '\'' +
                ", tranName='" + tranName + '\'' +
                '}';
    }
}
