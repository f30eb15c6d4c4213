/*
 * Callback interface through which a web page's JavaScript passes a share-request body.
 */
package com.tellanix.m.biz.html;

public interface OnWebShare {
    public void share(String body);
}
