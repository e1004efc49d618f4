package com.bytedance.msdk.api.format;

import android.content.Context;
import android.widget.FrameLayout;

/** Stand-in for the ByteDance mediation SDK (com.bytedance.msdk): the video view of a native ad. */
public class TTMediaView extends FrameLayout {

    public TTMediaView(Context context) {
        super(context);
    }
}
