/* Stand-in for youth Banner 1.x: the page-change animations, of which the app names one; this
 * stand-in swaps plainly whatever is set. */
package com.youth.banner;

public class Transformer {
    /**
     * The library holds a page transformer class here, not an int.
     */
    public static final int DepthPage = 0;
}
