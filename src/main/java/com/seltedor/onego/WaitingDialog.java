/*
 * A plain Dialog whose content is a lone ProgressBar; callers that want no dialog frame also call
 * setWindowBackground.
 */
package com.seltedor.onego;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Window;
import android.widget.ProgressBar;

/**
 * A title-less dialog with a spinner, shown while the game page loads.
 */
public class WaitingDialog extends Dialog {

    public WaitingDialog(Context context) {
        super(context);
        // Must run before setContentView, because Android rejects window features once content has
        // been set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(new ProgressBar(context));
    }

    public void setWindowBackground() {
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }
}
