package com.example.sdtz.smapull;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/** Replaces Robolectric's legacy ShadowTabHost (which keeps tabs out of the TabWidget) so the real TabHost runs. */
@Implements(TabHost.class)
public class RealTabHostShadow extends ShadowViewGroup {

    /** And the real TabSpec. */
    @Implements(TabHost.TabSpec.class)
    public static class RealTabSpecShadow {
    }
}
