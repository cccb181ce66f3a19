// Stand-in for the RongCloud IM kit unread-count observer.
package io.rong.imkit.manager;

public interface IUnReadMessageObserver {
    void onCountChanged(int count);
}
