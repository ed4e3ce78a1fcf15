/*
 * Wraps a Dialog in the fullscreendialog style that shows loading_dialog_layout at a fixed size,
 * and touching outside it does not close it.
 */
package com.vellefen.brand.view;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.vellefen.brand.R;
import com.vellefen.brand.util.Util;

public class LoadingDialog
{

	private Dialog mDialog;

	public LoadingDialog(Activity activity)
	{
		mDialog = new Dialog(activity, R.style.fullscreendialog);
		Window window = mDialog.getWindow();
		window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		window.setBackgroundDrawable(new ColorDrawable(0));
		window.setWindowAnimations(R.style.take_photo_dialog_animation);
		// 224 - 56 and 82 - 6 give a window of 168 by 76 dp.
		window.setLayout(Util.dpToPix(224 - 56), Util.dpToPix(82 - 6));

		window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

		mDialog.setContentView(initView(activity));
		mDialog.setCanceledOnTouchOutside(false);
	}

	private View initView(Activity activity)
	{
		return LayoutInflater.from(activity).inflate(R.layout.loading_dialog_layout, null);
	}

	public void show()
	{
		if(mDialog != null)
		mDialog.show();
	}

	public void dismiss()
	{
		// cancel closes the dialog like dismiss, and also reports it as cancelled.
		if(mDialog != null)
		mDialog.cancel();
	}
}
