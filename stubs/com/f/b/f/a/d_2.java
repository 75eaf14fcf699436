// Stand-in for one of Umeng commonsdk's static debug switches (statistics.common.*), which the app
// names by its shrunk name com.f.b.f.a.d_2 and turns on; the stand-in only keeps the value.
package com.f.b.f.a;

public class d_2 {
    public static boolean a;
}
