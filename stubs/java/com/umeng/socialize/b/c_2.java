/* Stand-in for the Umeng share SDK: the share platforms (SHARE_MEDIA). */
package com.umeng.socialize.b;

public enum c_2 {
    WEIXIN, WEIXIN_CIRCLE, SINA, QQ, QZONE
}
