/*
 * Lists the accounts stored through DBManager and marks the current one with a visible icon.
 * Tapping any other account makes it current in the database, resets the in-memory and file
 * caches, clears the activity stack and restarts from WelcomeActivity. A long press deletes that
 * account from the database and from the list. The adapter and deleteAccount share mAccountsList,
 * so any change to that list must be followed by notifyDataSetChanged to keep the rows in step.
 */
package com.vellefen.brand.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.vellefen.brand.R;
import com.vellefen.brand.StaticCache;
import com.vellefen.brand.bean.Account;
import com.vellefen.brand.db.DBManager;
import com.vellefen.brand.util.CacheFileManager;
import com.vellefen.brand.util.Util;
import com.vellefen.volley.VolleyManager;

import java.util.ArrayList;

/**
 * 账号管理
 */
public class AccountManagerActivity extends BaseGestureActivity {

    private LayoutInflater mInflater;
    private ImageView mBack;
    private ImageView mAddAccount;
    /**
     * Replaced in onCreate by the database result; getCount still treats a null list as empty.
     */
    private ArrayList<Account> mAccountsList = new ArrayList<Account>();
    private ListView mListView;
    AccountSelectAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.accountmanager_activity_layout);
        mInflater = LayoutInflater.from(this);

        mBack = (ImageView) findViewById(R.id.accountmanager_back);
        mBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AccountManagerActivity.this.finish();
                AccountManagerActivity.this.overridePendingTransition(R.anim.activity_finish_enter_ani, R.anim.activity_finish_exit_ani);
            }
        });

        mAddAccount = (ImageView) findViewById(R.id.accountmanager_add);
        mAddAccount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent mIntent = new Intent(AccountManagerActivity.this, AddAccountActivity.class);
                AccountManagerActivity.this.startActivity(mIntent);
            }
        });

        // The list is read only here, once per creation, and nothing in this activity reloads it
        // when the user comes back from AddAccountActivity.
        DBManager dbm = new DBManager(this);
        mAccountsList = (ArrayList<Account>) dbm.queryAll();
        dbm.close();

        mListView = (ListView) findViewById(R.id.account_manager_listview);
        mAdapter = new AccountSelectAdapter();
        mListView.setAdapter(mAdapter);
    }

    public class AccountSelectAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return mAccountsList != null ? mAccountsList.size() : 0;

        }

        @Override
        public Object getItem(int position) {
            // Returns the position rather than the Account; the binding code reads mAccountsList
            // directly and never calls this.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Uses the holder pattern: each inflated row keeps its child views in a ViewHolder set
            // as its tag, so recycled rows skip findViewById.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = mInflater.inflate(R.layout.account_manager_item, null);
                holder.avatar = (ImageView) convertView.findViewById(R.id.account_manager_item_avatar);
                holder.name = (TextView) convertView.findViewById(R.id.account_manager_item_name);
                holder.selectIcon = (ImageView) convertView.findViewById(R.id.account_manager_item_icon_select);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            setConvertView(convertView, holder, position);
            return convertView;
        }

        /**
         * Runs for both new and recycled rows. It resets every bound field each time so a recycled
         * row shows nothing from its previous position.
         */
        public void setConvertView(View convertView, ViewHolder holder, final int position) {
            final Account account = mAccountsList.get(position);

            String avatarUrl = Util.adapterNoteUrl(account.getAvatar(), 0);
            // The placeholder is set before loading so a recycled row never briefly shows the
            // avatar of the account it used to show.
            holder.avatar.setImageResource(R.drawable.default_avatar_80);
            // Cancels the recycled row's earlier image request so that a late response cannot
            // overwrite the avatar of the new position.
            if (holder.tag != null)
                holder.tag.cancelRequest();
            holder.tag = VolleyManager.loadImage(avatarUrl, VolleyManager.getImageListener(holder.avatar, 1));
            holder.name.setText(account.getName());

            // A current value of 1 marks the active account; any other value hides the icon.
            if (account.getCurrent() == 1) {
                holder.selectIcon.setVisibility(View.VISIBLE);
            } else {
                holder.selectIcon.setVisibility(View.GONE);
            }

            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping the account that is already current does nothing.
                    if (account.getCurrent() != 1) {
                        DBManager dbm = new DBManager(AccountManagerActivity.this);
                        dbm.changeCurrentAccount(account);
                        dbm.close();

                        // The database switch comes first, then the in-memory and file caches are
                        // reset. The back stack is cleared last, so WelcomeActivity starts fresh
                        // under the new account.
                        StaticCache.reset();
                        CacheFileManager.getInstance().changeCurrentAccount();
                        Util.clearActivityStack();

                        Intent intent = new Intent(AccountManagerActivity.this, WelcomeActivity.class);
                        startActivity(intent);
                        finish();
                    }
                }
            });

            convertView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // The position is captured when the row is bound; after a deletion,
                    // notifyDataSetChanged rebinds the rows, so later long presses use the updated
                    // indices.
                    deleteAccount(account, position);
                    return true;
                }
            });
        }

        class ViewHolder {
            ImageView avatar;
            TextView name;
            ImageView selectIcon;
            /**
             * Holds the row's image request that is in flight or finished, so the next bind can
             * cancel it.
             */
            ImageLoader.ImageContainer tag;
        }
    }

    /**
     * Deletes in three steps: from the database, from the list by index, then a refresh. For
     * example, deleting index 1 of three accounts moves the former index 2 to index 1. Nothing
     * here picks a new current account when the deleted one was current.
     */
    private void deleteAccount(Account account, int position) {
        DBManager dbm = new DBManager(this);
        dbm.delete(account);
        dbm.close();
        mAccountsList.remove(position);
        mAdapter.notifyDataSetChanged();
    }
}
