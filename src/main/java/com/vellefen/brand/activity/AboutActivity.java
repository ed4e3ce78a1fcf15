/*
 * Shows the app's about screen: it displays the installed version name, opens web pages in
 * WebviewActivity, and pops up a small contact dialog. One onClick handler serves both the
 * activity's views and the dialog's email, phone and cancel rows, dispatching on view id. The
 * dialog rows exist only after the web button builds the dialog through initView, so their cases
 * always find mDialog set. The email and phone rows turn their displayed text into mailto and tel
 * intents.
 */
package com.vellefen.brand.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.vellefen.brand.R;
import com.vellefen.brand.util.Util;

/**
 * The activity registers itself as the listener for every clickable view, including the views
 * inflated into the dialog, so all clicks arrive in one switch.
 */
public class AboutActivity extends BaseGestureActivity implements
        View.OnClickListener {

    private ImageView mBack;
    private TextView mUserAgreement;
    private Button mMoreButton;
    private Button mWebButton;
    /**
     * Replaced by a new Dialog on each tap of the web button; the dialog-row cases dismiss
     * whichever dialog is current.
     */
    private Dialog mDialog;
    /**
     * Assigned in initView; their text at click time becomes the address of the mail or dial
     * intent.
     */
    private TextView mEmail;
    private TextView mPhone;
    private TextView mCancel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.about_activity_layout);

        mBack = (ImageView) findViewById(R.id.about_activity_back);
        mBack.setOnClickListener(this);

        mUserAgreement = (TextView) findViewById(R.id.user_agreement);
        mUserAgreement.setOnClickListener(this);

        mMoreButton = (Button) findViewById(R.id.about_fragment_more_button);
        mMoreButton.setOnClickListener(this);

        mWebButton = (Button) findViewById(R.id.about_fragment_web_button);
        mWebButton.setOnClickListener(this);

        // For example, a versionName of 2.1 is shown as V2.1; if the lookup throws, the label
        // keeps whatever text the layout gives it.
        try {
            PackageInfo info = getPackageManager().getPackageInfo(
                    getPackageName(), 0);
            String versionName = info.versionName;
            ((TextView) findViewById(R.id.about_fragment_version))
                    .setText("V" + versionName);
        } catch (PackageManager.NameNotFoundException e) {
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.about_activity_back:
                finish();
                // Called right after finish so the closing transition uses the app's own exit
                // animations instead of the system default.
                overridePendingTransition(R.anim.activity_finish_enter_ani,R.anim.activity_finish_exit_ani);
                break;

            case R.id.user_agreement:
                // The page address and the title are passed as the "url" and "title_name" extras;
                // the more button below uses the same keys.
                Intent mIntent = new Intent(this, WebviewActivity.class);
                Bundle mBundle = new Bundle();
                mBundle.putString("url", "http://plus.app.example/protocol.html");
                mBundle.putString("title_name", "用户协议");
                mIntent.putExtras(mBundle);
                startActivity(mIntent);
                break;

            case R.id.about_fragment_more_button:
                Intent mIntent2 = new Intent(this, WebviewActivity.class);
                Bundle mBundle2 = new Bundle();
                mBundle2.putString("url", "http://app.example/index");
                mBundle2.putString("title_name", "更多Weico产品");
                mIntent2.putExtras(mBundle2);
                startActivity(mIntent2);
                break;

            case R.id.about_fragment_web_button:
                // A fresh dialog is built on every tap, with full-screen flags, a custom animation
                // and hidden soft input.
                mDialog = new Dialog(this, R.style.fullscreendialog);
                Window mWindow = mDialog.getWindow();
                mWindow.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                        WindowManager.LayoutParams.FLAG_FULLSCREEN);
                // ColorDrawable(0) is fully transparent, so only the inflated content layout is
                // visible.
                mWindow.setBackgroundDrawable(new ColorDrawable(0));
                mWindow.setWindowAnimations(R.style.take_photo_dialog_animation);
                // Util.dpToPix converts the 258 by 149 dp size to pixels, so the dialog keeps the
                // same physical size across screen densities.
                mWindow.setLayout(Util.dpToPix(258), Util.dpToPix(149));
                mWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                mDialog.setContentView(initView(this));
                mDialog.setCanceledOnTouchOutside(true);
                mDialog.show();

                break;

            // This view exists only inside the dialog, so this case runs only after the web button
            // has assigned mDialog.
            case R.id.email_address:
                mDialog.dismiss();
                Intent data = new Intent(Intent.ACTION_SENDTO);
                data.setData(Uri.parse("mailto:" + mEmail.getText()));
                startActivity(data);
                break;

            case R.id.phone_number:
                mDialog.dismiss();
                // ACTION_DIAL only opens the dialer with the number filled in; it places no call
                // itself.
                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:"
                        + mPhone.getText()));
                startActivity(intent);
                break;

            case R.id.cancel:
                mDialog.dismiss();
                break;

            default:
                break;
        }

    }

    /**
     * Inflates the dialog layout with no parent and wires its three rows back to this activity's
     * onClick. It also stores mEmail and mPhone, which the email and phone cases read when they
     * build their intents.
     */
    private View initView(Context context) {
        View view = LayoutInflater.from(context).inflate(
                R.layout.about_dialog_layout, null);
        mEmail = (TextView) view.findViewById(R.id.email_address);
        mPhone = (TextView) view.findViewById(R.id.phone_number);
        mCancel = (TextView) view.findViewById(R.id.cancel);
        mEmail.setOnClickListener(this);
        mPhone.setOnClickListener(this);
        mCancel.setOnClickListener(this);
        return view;
    }
}
