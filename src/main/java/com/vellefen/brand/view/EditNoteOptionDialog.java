/*
 * Wraps a Dialog that offers one title and two text options. The constructor builds a transparent,
 * full-screen-flagged window fixed at 258 x 136 dp and inflates the content once. show() replaces
 * all three texts before each display. Tapping the first option calls onRemove and tapping the
 * second calls onEdit on the listener. Closing the dialog is left to dismiss() or to a tap
 * outside.
 */
package com.vellefen.brand.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.vellefen.brand.R;
import com.vellefen.brand.util.Util;

public class EditNoteOptionDialog implements View.OnClickListener {
    private Context mContext;
    private Dialog mDialog;

    private TextView mLabel0;
    private TextView mLabel1;
    private TextView mTitle;
    private View mSp;
    private EditOptionDialogClickListener mListener;

    public EditNoteOptionDialog(Context context) {
        this.mContext = context;
        mDialog = new Dialog(this.mContext, R.style.fullscreendialog);
        Window window = mDialog.getWindow();
        int flag = WindowManager.LayoutParams.FLAG_FULLSCREEN;
        window.setFlags(flag, flag);
        // A color of 0 is fully transparent, so only the inflated layout's own background is
        // visible.
        window.setBackgroundDrawable(new ColorDrawable(0));
        window.setWindowAnimations(R.style.take_photo_dialog_animation);
        // The fixed size is given in dp and converted to pixels, so it stays the same physical
        // size across screen densities.
        window.setLayout(Util.dpToPix(258),
                Util.dpToPix(136));
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        mDialog.setContentView(initView(context));
        // A tap outside the window dismisses the dialog without calling either listener method.
        mDialog.setCanceledOnTouchOutside(true);
    }

    private View initView(Context context) {
        View rootView = LayoutInflater.from(context).inflate(
                R.layout.edit_note_option_dialog_layout, null);

        mTitle = (TextView) rootView
                .findViewById(R.id.edit_note_option_dialog_title);
        mSp = rootView.findViewById(R.id.edit_note_option_dialog_sp_0);

        mLabel0 = (TextView) rootView
                .findViewById(R.id.edit_note_option_dialog_remove);
        mLabel0.setOnClickListener(this);

        mLabel1 = (TextView) rootView
                .findViewById(R.id.edit_note_option_dialog_edit);
        mLabel1.setOnClickListener(this);
        return rootView;
    }

    public void show(String title, String label0, String label1) {
        mTitle.setText(title);
        mLabel0.setText(label0);
        mLabel1.setText(label1);
        if (mDialog != null)
            mDialog.show();
    }

    public void setEditOptionDialogClickListener(
            EditOptionDialogClickListener l) {
        this.mListener = l;
    }

    public void dismiss() {
        mDialog.dismiss();
    }

    /**
     * Replaces the separator's background with a solid color and sets its padding to zero on all
     * sides.
     */
    public void changeSpColor(int color) {
        mSp.setBackgroundColor(color);
        mSp.setPadding(0, 0, 0, 0);
    }

    /**
     * Routes by view id to the matching listener method. The dialog stays open afterwards, and
     * callers close it with dismiss().
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.edit_note_option_dialog_remove:
                if (mListener != null) {
                    mListener.onRemove();
                }
                break;
            case R.id.edit_note_option_dialog_edit:
                if (mListener != null) {
                    mListener.onEdit();
                }
                break;
        }
    }

    public interface EditOptionDialogClickListener {
        public void onEdit();

        public void onRemove();
    }
}
