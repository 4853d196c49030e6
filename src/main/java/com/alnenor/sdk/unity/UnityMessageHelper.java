package com.alnenor.sdk.unity;

import com.unity3d.player.UnityPlayer;

/**
 * Sends a message to a Unity game object's script method.
 */
public final class UnityMessageHelper {
    private UnityMessageHelper() {
    }

    public static void sendMessage(String target, UnityAction action) {
        sendMessage(target, action, "");
    }

    public static void sendMessage(String target, UnityAction action, String message) {
        UnityPlayer.UnitySendMessage(target, action.name(), message);
    }
}
