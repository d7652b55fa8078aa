// Stand-in for RongCloud IMKit's IUnReadMessageObserver: told the current user's unread count.
package io.rong.imkit.manager;

public interface IUnReadMessageObserver {
    void onCountChanged(int count);
}
