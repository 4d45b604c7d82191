package com.umeng.socialize.bean;

/**
 * Stand-in for Umeng's share targets (Umeng share is not served): the two the app names, with the
 * package of the app that receives them.
 */
public enum SHARE_MEDIA {
    WEIXIN("com.tencent.mm"),
    WEIXIN_CIRCLE("com.tencent.mm");

    private final String packageName;

    SHARE_MEDIA(String packageName) {
        this.packageName = packageName;
    }

    public String getPackageName() {
        return packageName;
    }
}
