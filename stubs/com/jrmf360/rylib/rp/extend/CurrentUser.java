// Stand-in for the jrmf360 red-packet library's CurrentUser: the library takes its user from the
// RongCloud connection, so this answers the connected IM user's id ("" when not connected).
package com.jrmf360.rylib.rp.extend;

import io.rong.imlib.RongIMClient;

public class CurrentUser {

    public static String getUserId() {
        String userId = RongIMClient.getInstance().getCurrentUserId();
        return userId == null ? "" : userId;
    }
}
