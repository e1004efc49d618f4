/*
 * A RelativeLayout with no behavior of its own: its constructor forwards to the superclass and
 * then calls init(), whose body is empty.
 */
package com.welvelix.common.runtimepermissionguide.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class RuntimePermissionDialogView extends RelativeLayout {

    public RuntimePermissionDialogView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public final void init() {

    }
}
