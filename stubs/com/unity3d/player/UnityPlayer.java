// Stand-in for Unity's player view, which only the Unity engine provides: an empty FrameLayout
// that the plugins put their overlay on.
package com.unity3d.player;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

public class UnityPlayer extends FrameLayout {
    public UnityPlayer(Context context) {
        super(context);
    }

    public View getView() {
        return this;
    }
}
