package com.unity3d.player;

import android.content.Context;
import android.graphics.Color;
import android.widget.FrameLayout;

/**
 * Stand-in for Unity's UnityPlayer, the engine's view, which can't be had here. It shows a plain black
 * view, and UnitySendMessage prints what the Android side sends to the C# object.
 */
public class UnityPlayer extends FrameLayout {

    public UnityPlayer(Context context) {
        super(context);
        setBackgroundColor(Color.BLACK);
    }

    public static void UnitySendMessage(String gameObject, String method, String message) {
        // Only prints, unlike Unity, which calls that method on the GameObject.
        System.out.println("UnitySendMessage " + gameObject + "." + method + ": " + message);
    }
}
