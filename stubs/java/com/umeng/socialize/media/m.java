/* Stand-in for the Umeng share SDK: a web link to share (UMWeb) with its thumb, title and description.
 * Nothing is sent anywhere (see ShareAction), so the parts are accepted and not kept. */
package com.umeng.socialize.media;

public class m {
    public m(String url) {
    }

    public void a(j thumb) {
    }

    public void b(String title) {
    }

    public void a(String description) {
    }
}
