// Stand-in for the Audience Network SDK. It shows an ad's media as
// a plain grey area, which destroy() releases.
package com.facebook.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class MediaView extends View {

    public MediaView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    void show() {
        setBackgroundColor(0xFF9E9E9E);
    }

    public void destroy() {
        setBackground(null);
    }
}
