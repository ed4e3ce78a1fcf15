/*
 * Lists users for a user search screen, with each row showing an avatar loaded through Volley and
 * a name. Two nested helpers fill the adapter. UserSearchProvider fetches results for a keyword
 * from the server. UserSearchHistoryProvider restores and records up to five recently picked users
 * in SharedPreferences. Both replace the adapter's list and notify it, and the network helper
 * hides a weakly held progress view once its request ends.
 */
package com.vellefen.brand.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.toolbox.ImageLoader;
import com.vellefen.brand.R;
import com.vellefen.brand.VellefenPlusApplication;
import com.vellefen.brand.api.Request;
import com.vellefen.brand.api.RequestImplements;
import com.vellefen.brand.api.UIRequestResponse;
import com.vellefen.brand.bean.User;
import com.vellefen.brand.util.Util;
import com.vellefen.volley.VolleyManager;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BrandSearchUserAdapter extends BaseAdapter {
    public static final String TAG = BrandSearchUserAdapter.class.getSimpleName();

    private List<User> _items = new ArrayList<User>();

    /**
     * Swaps the contents for a single placeholder user whose name is the no-data message and whose
     * avatar is empty, so the list shows one row instead of going blank. If setItems left the list
     * null, a new list is created first.
     */
    public void noData() {
        if (_items == null)
            _items = new ArrayList<>();
        User user = new User();
        user.setName("没有数据");
        user.setAvatar("");
        _items.clear();
        _items.add(user);
        notifyDataSetChanged();
    }

    /**
     * Keeps the caller's list itself rather than a copy, and a null list makes getCount return 0.
     * It does not notify, so callers call notifyDataSetChanged themselves.
     */
    public void setItems(List<User> list) {
        this._items = list;
    }

    @Override
    public int getCount() {
        return _items == null ? 0 : _items.size();
    }

    @Override
    public User getItem(int position) {
        return _items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.search_fragment_user_item, null);
            holder.avatar = (ImageView) convertView.findViewById(R.id.search_fragment_user_item_avatar);
            holder.name = (TextView) convertView.findViewById(R.id.search_fragment_user_item_name);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        User user = getItem(position);
        holder.name.setTextColor(parent.getResources().getColor(R.color.text_normal_color));
        String url = Util.adapterNoteUrl(user.getAvatar(), 0);
        // A recycled row may still have an avatar request in flight for the user it showed before.
        // Cancelling that request keeps the late image off this row, and the new container is
        // stored so the next bind can cancel it in turn.
        if (holder.tag != null) {
            holder.tag.cancelRequest();
        }
        holder.tag = VolleyManager.loadImage(Util.adapterNoteUrl(url, 0), VolleyManager
                .getImageListener(holder.avatar, 1));
        holder.name.setText(user.getName());

        return convertView;
    }


    private class ViewHolder {
        ImageView avatar;
        TextView name;
        ImageLoader.ImageContainer tag;
    }




    /**
     * The Activity is used both for the request and for toasts, while the progress view is held
     * through a WeakReference that may be cleared, hence the null checks before it is hidden.
     */
    public static class UserSearchProvider {

        private Activity mActivity;
        private BrandSearchUserAdapter mAdapter;
        private WeakReference<View> progress;

        public UserSearchProvider(Activity activity, BrandSearchUserAdapter adapter, WeakReference<View> progress) {
            mActivity = activity;
            mAdapter = adapter;
            this.progress = progress;
        }

        public void load(String keyword) {
            RequestImplements.getInstance().searchUser("keyword", keyword,
                    60, new Request(mActivity, new UIRequestResponse(new UIRequestResponse.UICallback() {
                        @Override
                        public void onSuccess(String response) {
                            // Any failure while parsing lands in this catch, including a reply
                            // that has no "response" array. It shows a toast and leaves the
                            // adapter's rows as they were.
                            try {
                                JSONObject object = new JSONObject(response);
                                JSONArray jsonArray = object.optJSONArray("response");
                                List<User> mUsers = new ArrayList<User>();
                                for (int i = 0; i < jsonArray.length(); i++)
                                    mUsers.add(new User(jsonArray.optJSONObject(i)));

                                // An empty result shows the single placeholder row from noData
                                // rather than an empty list.
                                if (mUsers.size() > 0) {
                                    mAdapter.setItems(mUsers);
                                    mAdapter.notifyDataSetChanged();
                                } else
                                    mAdapter.noData();
                            } catch (Exception e) {
                                e.printStackTrace();
                                Toast.makeText(mActivity, "返回数据异常", Toast.LENGTH_LONG).show();
                            }

                            // The progress view is hidden on both success and error, so it never
                            // stays up after the request ends.
                            if (progress.get() != null)
                                progress.get().setVisibility(View.GONE);
                        }

                        @Override
                        public void onError(String msg) {
                            Toast.makeText(mActivity, msg, Toast.LENGTH_LONG).show();
                            if (progress.get() != null)
                                progress.get().setVisibility(View.GONE);
                        }
                    })));
        }
    }

    /**
     * Keeps recently picked users keyed by name in a LinkedHashMap, whose insertion order doubles
     * as age order. The users are stored as one JSON object under "use_search_history". The
     * constructor reads that store and fills the adapter at once.
     */
    public static class UserSearchHistoryProvider {

        private final SharedPreferences sharedPreferences;
        private BrandSearchUserAdapter mSearchAdapter;
        Map<String, User> history = new LinkedHashMap<>();
        int size = 5;

        public UserSearchHistoryProvider(BrandSearchUserAdapter searchAdapter) {
            this.sharedPreferences = VellefenPlusApplication.mContext
                    .getSharedPreferences("com.vellefen.brand.usersearchhistory", Context.MODE_MULTI_PROCESS);
            mSearchAdapter = searchAdapter;
            loadData();
        }

        public void loadData() {

            // The "{}" default makes a first run parse to an empty history, and so to an empty
            // list.
            String str = sharedPreferences.getString("use_search_history", "{}");
            parseJson(str);

            mSearchAdapter.setItems(new ArrayList<>(history.values()));
            mSearchAdapter.notifyDataSetChanged();
        }

        /**
         * Adds a user only when no entry with the same name exists, so picking the same user again
         * neither moves that entry up nor refreshes its stored fields. The adapter is not updated
         * here, and loadData must run again for the new entry to show.
         */
        public void recordUser(User user) {
            if (!history.containsKey(user.getName())) {
                // The oldest entry goes once the map holds size entries, so at most five users stay.
                if (history.size() >= size) {
                    // The first key in iteration order is the oldest one inserted; with A to E
                    // stored, recording F drops A and then saves B to F.
                    String key = history.entrySet().iterator().next().getKey();
                    history.remove(key);
                }
                history.put(user.getName(), user);
                String str1 = turnJson();
                // Each new user rewrites the whole store, and commit writes it synchronously.
                sharedPreferences.edit().putString("use_search_history", str1).commit();
            }
        }

        /**
         * Writes each user as an object with name, avatar, id and userId under its name key. A
         * failure part-way is swallowed, and the JSON built up to that point is returned.
         */
        private String turnJson() {
            JSONObject jsonRoot = new JSONObject();
            try {
                for (Map.Entry<String, User> entry : history.entrySet()) {
                    User user = entry.getValue();
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("name", user.getName());
                    jsonObject.put("avatar", user.getAvatar());
                    jsonObject.put("id", user.getId());
                    jsonObject.put("userId", user.getUserId());
                    jsonRoot.put(entry.getKey(), jsonObject);
                }
            } catch (Exception e) {
            }

            return jsonRoot.toString();
        }

        /**
         * The history is cleared only after the string parses, so malformed JSON leaves the
         * previous map in place. Fields missing from an entry come back as empty strings from
         * optString.
         */
        private void parseJson(String str) {
            try {
                JSONObject jsonRoot = new JSONObject(str);
                history.clear();
                for (Iterator it = jsonRoot.keys(); it.hasNext(); ) {
                    String key = (String) it.next();
                    JSONObject jsonObject = jsonRoot.optJSONObject(key);
                    User user = new User();
                    user.setName(jsonObject.optString("name"));
                    user.setAvatar(jsonObject.optString("avatar"));
                    user.setId(jsonObject.optString("id"));
                    user.setUserId(jsonObject.optString("userId"));
                    history.put(key, user);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
