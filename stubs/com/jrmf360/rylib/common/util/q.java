// Stand-in for the jrmf360 library's (obfuscated) string helper q: c(s) is true for a non-empty
// string (used as "is a user logged in").
package com.jrmf360.rylib.common.util;

public class q {

    public static boolean c(String s) {
        return s != null && s.length() > 0;
    }
}
