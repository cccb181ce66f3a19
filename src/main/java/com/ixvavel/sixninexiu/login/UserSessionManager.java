/*
 * Holds the current UserBase and a list of weakly referenced LoginDismissListeners. saveUser
 * copies ZalvoTiaApplication.currentUser in, refreshes the cache manager, then calls onDismiss on
 * each listener that is still reachable. Because the references are weak, a listener held nowhere
 * else can be collected and is then skipped. Cleared references are not pruned from the list.
 */
package com.ixvavel.sixninexiu.login;

import com.ixvavel.sixninexiu.application.ZalvoTiaApplication;
import com.ixvavel.sixninexiu.bean.UserBase;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class UserSessionManager {

    private UserBase user;

    private List<WeakReference<LoginDismissListener>> listeners = new ArrayList<WeakReference<LoginDismissListener>>();
    
    public UserSessionManager() {
    }

    public void setUser(UserBase user) {
        this.user = user;
    }

    public UserBase getUser() {
        return this.user;
    }

    public void addListener(LoginDismissListener listener) {
       // Duplicates are not checked, so adding the same listener twice notifies it twice.
       listeners.add(new WeakReference<LoginDismissListener>(listener));
    }

    public void removeListener(LoginDismissListener listener) {
        // Only the first matching entry is removed, so a listener added twice needs two removals.
        WeakReference<LoginDismissListener> ref = findListenerRef(listener);
        if (ref != null) {
            listeners.remove(ref);
        }

    }
    
    private WeakReference<LoginDismissListener> findListenerRef(LoginDismissListener listener) {
        for (WeakReference<LoginDismissListener> loginDismissListener : listeners) {
            // Matching uses the listener's equals, and cleared references never match.
            if (loginDismissListener.get() != null && loginDismissListener.get().equals(listener)) {
                return loginDismissListener;
            }
        }
        return null;
    }

    /**
     * Same as addListener.
     */
    public void addDismissListener(LoginDismissListener listener) {
        addListener(listener);
    }

    public void removeDismissListener(LoginDismissListener listener) {
        removeListener(listener);
    }

    /**
     * Saves the current user (after login or recharge) and tells the listeners.
     */
    public void saveUser() {
        // The user is set and the cache refreshed before notifying, so listeners see the new user.
        setUser(ZalvoTiaApplication.currentUser);
        ZalvoTiaApplication.cacheManager.refreshUser();
        notifyListeners();
    }

    public void notifyListeners() {
        // Loops over a copy, so listeners may add or remove themselves while being notified.
        List<WeakReference<LoginDismissListener>> snapshot = new ArrayList<WeakReference<LoginDismissListener>>(listeners);
        for (int i=0;i<snapshot.size();i++) {
            WeakReference<LoginDismissListener> ref = snapshot.get(i);
            LoginDismissListener listener = ref.get();
            // References cleared by the garbage collector are skipped.
            if (listener != null) {
                listener.onDismiss();
            }
        }
    }
}
