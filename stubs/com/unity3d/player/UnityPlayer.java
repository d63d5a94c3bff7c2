// Stand-in for the Unity host's player class (a host engine, not here): the activity the game runs in, and
// UnitySendMessage, which here records each message (game object, method, message) instead of passing it to a
// game object of a running Unity scene.
package com.unity3d.player;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

public class UnityPlayer {
    public static Activity currentActivity;

    /**
     * Unity's UnityPlayer has neither this list nor messages(), and keeps no sent messages.
     */
    private static final List<String[]> messages = new ArrayList<>();

    public static void UnitySendMessage(String gameObject, String method, String message) {
        synchronized (messages) {
            messages.add(new String[] {gameObject, method, message});
        }
    }

    /** The messages sent so far, each {game object, method, message}. */
    public static List<String[]> messages() {
        synchronized (messages) {
            return new ArrayList<>(messages);
        }
    }
}
