/* Stand-in for youth Banner 1.x: the page-change animation constants; this stand-in has one (a plain swap). */
package com.youth.banner;

public class e_2 {
    public static final int g = 0;
}
