package com.ixraren.jixue.adapter;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

/**
 * What the rows of a tribe's post list share with their listeners: the screen, the post chosen
 * for deletion and its confirm dialog with that dialog's buttons.
 */
public class TieziAdapter {

    final Context context;
    /**
     * Both start null until something outside this class sets them, so readers must allow for
     * null.
     */
    String selectedTieziId;
    Dialog deleteDialog;
    View.OnClickListener positiveListener, negativeListener;

    /**
     * The two listeners are the delete dialog's buttons, positive first and negative second.
     */
    public TieziAdapter(Context context, View.OnClickListener positiveListener, View.OnClickListener negativeListener) {
        this.context = context;
        this.positiveListener = positiveListener;
        this.negativeListener = negativeListener;
    }
}
