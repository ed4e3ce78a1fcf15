/*
 * Starts a login flow from a screen that reuses the welcome layout. Its login button launches an
 * SSO or an OAuth login activity for a result, chosen by whether Util.isAppInstalled reports the
 * named package. When either returns RESULT_OK, the account marked current in the database
 * initialises StaticCache, a follow request is sent, and the activity finishes. A cancelled result
 * finishes it only when the request code is not one of the two login codes.
 */
package com.vellefen.brand.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.umeng.analytics.MobclickAgent;
import com.vellefen.brand.R;
import com.vellefen.brand.StaticCache;
import com.vellefen.brand.VellefenPlusApplication;
import com.vellefen.brand.api.Request;
import com.vellefen.brand.api.RequestImplements;
import com.vellefen.brand.api.RequestResponse;
import com.vellefen.brand.bean.Account;
import com.vellefen.brand.db.DBManager;
import com.vellefen.brand.util.Util;

/**
 * 添加微博账号
 */
public class AddAccountActivity extends BaseGestureActivity implements
        View.OnClickListener {

    /**
     * These codes let onActivityResult tell which login activity returned; both lead to the same
     * handling.
     */
    private final static int SSO_REQUEST_CODE = 1;
    private final static int OAUTH_REQUEST_CODE = 2;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            //SSO登录
            case SSO_REQUEST_CODE:
                // Only RESULT_OK is handled here, so a cancelled login leaves this screen open for
                // another try.
                if (resultCode == Activity.RESULT_OK) {

                    DBManager dbm = new DBManager(AddAccountActivity.this);
                    // If no account is marked current, StaticCache is left unchanged, but the
                    // follow request is still sent and the activity still finishes.
                    Account account = dbm.queryCurrent();
                    if (account != null) {
                        StaticCache.init(account);
                    }
                    dbm.close();

                    // The request is started before finish, using this activity as its context.
                    followPinco();
                    finish();
                }
                break;

            //OAUTH登录
            case OAUTH_REQUEST_CODE:
                if (resultCode == Activity.RESULT_OK) {

                    DBManager dbm = new DBManager(AddAccountActivity.this);
                    Account account = dbm.queryCurrent();
                    if (account != null) {
                        StaticCache.init(account);
                    }
                    dbm.close();

                    followPinco();
                    finish();
                }
                break;
            default:
                // Reached only for request codes other than the two login codes.
                if (resultCode == Activity.RESULT_CANCELED) {
                    finish();
                }
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.welcome_activity_layout);
        VellefenPlusApplication.getScreenParams(this);
        findViewById(R.id.welcome_login_btn).setOnClickListener(this);
        MobclickAgent.onEvent(this, "INTO_WELCOME");

    }

    /**
     * All three callbacks are empty, so success, timeout and error all lead to the same outcome
     * and nothing is shown to the user.
     */
    private void followPinco() {
        RequestResponse response = new RequestResponse() {

            @Override
            public void onSuccess(String result) {
            }

            @Override
            public void onSocketTimeout() {
            }

            @Override
            public void onError() {
            }
        };
        RequestImplements.getInstance().followUser("1529851550964462300",
                "follow", 0, new Request(this, response));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.welcome_login_btn:
                MobclickAgent.onEvent(this, "SINA_LOGIN_CLICK");
                // When Util.isAppInstalled reports com.sina.weibo, login goes through
                // SinaSsoActivity. Otherwise it goes through SinaOauthActivity.
                if (Util.isAppInstalled("com.sina.weibo")) {
                    Intent ssoIntent = new Intent(this, SinaSsoActivity.class);
                    // Both login activities receive the same "type" extra value of 1.
                    ssoIntent.putExtra("type", 1);
                    startActivityForResult(ssoIntent, SSO_REQUEST_CODE);
                } else {
                    Intent vellefenLoginIntent = new Intent(this, SinaOauthActivity.class);
                    vellefenLoginIntent.putExtra("type", 1);
                    startActivityForResult(vellefenLoginIntent, OAUTH_REQUEST_CODE);
                }
                break;
            default:
                break;
        }
    }
}
