/*
 * Wraps a full-screen Dialog that asks a yes-or-no question, built from an inflated layout. The
 * constructor fills in the texts, hides the title for the known types, wires both choices and
 * sizes the window. A YesOrNoListener set afterwards is read when a choice is clicked, not when
 * the dialog is built. Each choice closes the dialog and then, only if a listener is present,
 * reports which one was picked.
 */
package com.vellefen.brand.view;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.vellefen.brand.R;
import com.vellefen.brand.VellefenPlusApplication;

public class YesOrNoDialog {
	/**
	 * Dialog types passed to the constructor; each of the three hides the title and its separator,
	 * while any other value leaves the title shown.
	 */
	public static final int EXIT_APP 		= 0x0;
	public static final int DELETE_NOTE 	= 0x1;
	public static final int DELETE_COMMENT	= 0x2;
	/**
	 * Assigned only at the end of the constructor; the click handlers read it when they run, by
	 * which time it is set.
	 */
	private Dialog mDialog = null;
	private TextView yn_sp;
	private TextView yes;
	private TextView no;
	private Window window;
	private YesOrNoListener mListener;
	
	public void show() {
		if(mDialog != null)
			mDialog.show();
	}
	
	public void dismiss() {
		if(mDialog != null)
			mDialog.dismiss();
	}
	
	public void cancel() {
		if(mDialog != null)
			mDialog.cancel();
	}
	
	public void disableCancel(){
		// Leaves only the yes choice by hiding the no choice and its separator; it works at any
		// time after construction.
		no.setVisibility(View.GONE);
		yn_sp.setVisibility(View.GONE);
	}
	
	public YesOrNoDialog(Activity context,
						String title, String desc, 
						String yesTxt, String noTxt, int type) 
	{
		View view = LayoutInflater.from(context).inflate(R.layout.yes_or_no_dialog_layout, null);
		TextView dtitle = (TextView) view.findViewById(R.id.yes_or_no_dialog_title);
		TextView dtitle_sp = (TextView) view.findViewById(R.id.yes_or_no_dialog_sp_0);
		TextView ddesc = (TextView) view.findViewById(R.id.yes_or_no_dialog_description);
		TextView ddesc_sp = (TextView) view.findViewById(R.id.yes_or_no_dialog_description_sp);
		yn_sp = (TextView) view.findViewById(R.id.yes_or_no_choose_sp);
		yes = (TextView) view.findViewById(R.id.yes_or_no_choose_yes);
		no = (TextView) view.findViewById(R.id.yes_or_no_choose_no);
		
		dtitle.setText(title);
		ddesc.setText(desc);
		yes.setText(yesTxt);
		no.setText(noTxt);
		
		switch (type) {
		case EXIT_APP:
			dtitle.setVisibility(View.GONE);
			dtitle_sp.setVisibility(View.GONE);
			break;
			
		case DELETE_NOTE:
			dtitle.setVisibility(View.GONE);
			dtitle_sp.setVisibility(View.GONE);
			break;
			
		case DELETE_COMMENT:
			dtitle.setVisibility(View.GONE);
			dtitle_sp.setVisibility(View.GONE);
			break;
		}
		
		yes.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Dismissing first closes the dialog even when no listener is set.
				mDialog.dismiss();
				if(mListener != null)
				{
					mDialog.cancel();
					mListener.onYesListener();
				}
			}
		});
		no.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mDialog.dismiss();
				if(mListener != null)
				{
					mDialog.cancel();
					mListener.onNoListener();
				}
			}
		});
		
		mDialog = new Dialog(context, R.style.fullscreendialog);
		// Touching outside closes the dialog without calling either listener method, since only
		// the two choice handlers call the listener.
		mDialog.setCanceledOnTouchOutside(true);
		mDialog.setContentView(view);
		
		window = mDialog.getWindow();
		// The window covers the whole screen with a transparent background, so only the inflated
		// layout's own drawing is visible.
		window.setLayout(VellefenPlusApplication.screenWidth, VellefenPlusApplication.screenHeight);
		window.setGravity(Gravity.CENTER);
		ColorDrawable dw = new ColorDrawable(0x00000000); 
		window.setBackgroundDrawable(dw);
	}
	
	public void setYesOrNoListener(YesOrNoListener listener)
	{
		mListener = listener;
	}
	
	public interface YesOrNoListener
	{
		public void onYesListener();
		public void onNoListener();
	}
}
