// Stand-in for the cn.trust mobile-key SDK (cn.trust.mobile.key.sdk): engine settings. Only the members the app calls.
package cn.trust.mobile.key.sdk.entity;

public class Configs {
    private String rootPath;
    private boolean returnChangeImg;

    public void setRootPath(String rootPath) {
        this.rootPath = rootPath;
    }

    public String getRootPath() {
        return rootPath;
    }

    public void setReturnChangeImg(boolean returnChangeImg) {
        this.returnChangeImg = returnChangeImg;
    }

    public boolean isReturnChangeImg() {
        return returnChangeImg;
    }
}
