package com.melneren.util;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Window;
import android.widget.ProgressBar;

/**
 * A ProgressBar on a transparent window, shown while a page loads. The flag tells whether the
 * user may cancel it with the back key.
 */
public class TransparentProgressDialog extends Dialog {

    public TransparentProgressDialog(Context context, boolean cancelable) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setCancelable(cancelable);
        setContentView(new ProgressBar(context));
    }
}
