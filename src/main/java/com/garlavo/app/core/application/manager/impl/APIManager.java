package com.garlavo.app.core.application.manager.impl;

import com.garlavo.engine.application.ApplicationManager;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * The signed-in user and the device link. Sign-in is a plain stand-in: it accepts any name, sets
 * the user and links the device.
 */
public class APIManager extends ApplicationManager {

    private final List<OnDeviceLinkingChangedListener> listeners = new ArrayList<>();
    private LinkUser user;
    private String castSessionID;

    public static APIManager getDefault() {
        return (APIManager) ApplicationManager.ManagerRegistry.get("app.manager.api");
    }

    public boolean isAuthenticated() {
        return user != null;
    }

    public boolean isDeviceLinking() {
        return user != null;
    }

    /**
     * The signed-in user's name, or null when nobody is signed in.
     */
    public String getTrackUsername() {
        return user == null ? null : user.getUsername();
    }

    /**
     * The id of the current sign-in session, or null when nobody is signed in.
     */
    public String getCastSessionID() {
        return castSessionID;
    }

    public void signIn(String username) {
        user = new LinkUser(username);
        castSessionID = UUID.randomUUID().toString();
        for (OnDeviceLinkingChangedListener listener : new ArrayList<>(listeners)) {
            listener.onDeviceLinkingChanged(true, user);
        }
    }

    public void signOut() {
        user = null;
        castSessionID = null;
        for (OnDeviceLinkingChangedListener listener : new ArrayList<>(listeners)) {
            listener.onDeviceLinkingChanged(false, null);
        }
    }

    public void kickOff() {
        for (OnDeviceLinkingChangedListener listener : new ArrayList<>(listeners)) {
            listener.onSessionKickoff();
        }
    }

    public void registerOnDeviceLinkingChangedListener(OnDeviceLinkingChangedListener listener) {
        listeners.add(listener);
    }

    public void unregisterOnDeviceLinkingChangedListener(OnDeviceLinkingChangedListener listener) {
        listeners.remove(listener);
    }

    public interface OnDeviceLinkingChangedListener {
        void onDeviceLinkingChanged(boolean isLinked, LinkUser linkUser);

        void onSessionKickoff();
    }

    public static class LinkUser {
        private final String username;

        public LinkUser(String username) {
            this.username = username;
        }

        public String getUsername() {
            return username;
        }
    }
}
