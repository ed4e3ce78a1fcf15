/*
 * Binds a list of PlusTag rows, each with a name and a logo loaded through VolleyManager. Each row
 * holder keeps its pending logo request so the request can be cancelled when the row is reused.
 * Two static providers fill the adapter: TagSearchProvider puts in keyword results, and
 * TagDefaultProvider puts in the search history followed by the user's own tags. Both providers
 * parse the reply's "response" array with parseTags, show a toast when a request or parse fails,
 * and always hide the caller's progress view afterwards. The progress view is held through a
 * WeakReference, so hideProgress skips it once it has been collected.
 */
package com.vellefen.brand.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.toolbox.ImageLoader;
import com.vellefen.brand.R;
import com.vellefen.brand.StaticCache;
import com.vellefen.brand.activity.BrandSearchActivity;
import com.vellefen.brand.activity.TagSearchActivity;
import com.vellefen.brand.api.Request;
import com.vellefen.brand.api.RequestImplements;
import com.vellefen.brand.api.UIRequestResponse;
import com.vellefen.brand.bean.PlusTag;
import com.vellefen.volley.VolleyManager;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The tag half of the search screen: one tag per row, with its logo and name. The providers fill
 * it with search results or with the recent and own tags, like BrandSearchUserAdapter's do for
 * users.
 */
public class BrandTagSearchAdapter extends BaseAdapter {

    /**
     * Replaced as a whole by setItems and noData rather than edited in place. It can become null
     * through setItems, which getCount treats as zero rows.
     */
    private List<PlusTag> _items = new ArrayList<PlusTag>();

    /**
     * Shows a single placeholder row instead of an empty list. Its tag id is
     * BrandSearchActivity.NO_DATA_TAGID, so a tap on it opens nothing.
     */
    public void noData() {
        PlusTag tag = new PlusTag();
        tag.setTag("没有数据");
        tag.setLogo("");
        tag.setTag_id(BrandSearchActivity.NO_DATA_TAGID);
        // A new list instead of clearing _items, because _items may be the very list passed to
        // setItems, and clearing it would empty the caller's list too.
        _items = new ArrayList<PlusTag>();
        _items.add(tag);
        notifyDataSetChanged();
    }

    /**
     * Keeps the caller's list by reference and does not notify.
     */
    public void setItems(List<PlusTag> list) {
        this._items = list;
    }

    @Override
    public int getCount() {
        return _items == null ? 0 : _items.size();
    }

    @Override
    public PlusTag getItem(int position) {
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
            // Inflated with no parent, then kept through the holder for reuse.
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.search_fragment_tag_item, null);
            holder.logo = (ImageView) convertView.findViewById(R.id.search_fragment_tag_item_logo);
            holder.name = (TextView) convertView.findViewById(R.id.search_fragment_tag_item_name);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        PlusTag tag = getItem(position);
        holder.name.setText(tag.getTag());
        // Cancels the request left on a recycled row, so an earlier tag's logo can't land here.
        if (holder.tag != null) {
            holder.tag.cancelRequest();
            holder.tag = null;
        }
        // A null or empty logo, such as the empty one on the noData row, shows the bundled default
        // picture and starts no request.
        if (TextUtils.isEmpty(tag.getLogo())) {
            holder.logo.setImageResource(R.drawable.label_avatar_44);
        } else {
            // The returned container is kept so the next bind of this row can cancel it.
            holder.tag = VolleyManager.loadImage(tag.getLogo(), VolleyManager.getImageListener(holder.logo, 5));
        }
        return convertView;
    }

    private class ViewHolder {
        ImageView logo;
        TextView name;
        ImageLoader.ImageContainer tag;
    }

    private static void hideProgress(WeakReference<View> progress) {
        // get() returns null once the view has been collected, and then nothing is hidden.
        if (progress.get() != null)
            progress.get().setVisibility(View.GONE);
    }

    private static List<PlusTag> parseTags(String response) throws Exception {
        // optJSONArray gives null when "response" is missing or not an array. The length call then
        // throws, and both callers catch that like any other parse error.
        JSONArray jsonArray = new JSONObject(response).optJSONArray("response");
        List<PlusTag> tags = new ArrayList<PlusTag>();
        for (int i = 0; i < jsonArray.length(); i++)
            tags.add(new PlusTag(jsonArray.optJSONObject(i)));
        return tags;
    }

    /**
     * Searches tags by keyword. Results replace the whole list; an empty result shows the
     * placeholder row from noData.
     */
    public static class TagSearchProvider {

        private Activity mActivity;
        private BrandTagSearchAdapter mAdapter;
        private WeakReference<View> progress;

        public TagSearchProvider(Activity activity, BrandTagSearchAdapter adapter, WeakReference<View> progress) {
            mActivity = activity;
            mAdapter = adapter;
            this.progress = progress;
        }

        public void load(String keyword) {
            // hideProgress runs after every outcome: results, an empty result, a parse error and a
            // request error.
            RequestImplements.getInstance().searchDragTag(keyword,
                    new Request(mActivity, new UIRequestResponse(new UIRequestResponse.UICallback() {
                        @Override
                        public void onSuccess(String response) {
                            try {
                                List<PlusTag> tags = parseTags(response);
                                // A non-empty result replaces the rows by reference. An empty
                                // array shows the single noData row instead of a blank list.
                                if (tags.size() > 0) {
                                    mAdapter.setItems(tags);
                                    mAdapter.notifyDataSetChanged();
                                } else
                                    mAdapter.noData();
                            } catch (Exception e) {
                                e.printStackTrace();
                                // On a parse error the rows shown before the search stay as they
                                // were.
                                Toast.makeText(mActivity, "返回数据异常", Toast.LENGTH_LONG).show();
                            }
                            hideProgress(progress);
                        }

                        @Override
                        public void onError(String msg) {
                            Toast.makeText(mActivity, msg, Toast.LENGTH_LONG).show();
                            hideProgress(progress);
                        }
                    })));
        }
    }

    /**
     * Fills the list shown before any search: the recently opened tags, then the user's own tags
     * that are not among them. On a failed request only the recent tags show.
     */
    public static class TagDefaultProvider {

        private Activity mActivity;
        private BrandTagSearchAdapter mAdapter;
        private WeakReference<View> progress;
        /**
         * Each provider has its own HistoryProvider object, and recordTag and loadHistory both go
         * through it.
         */
        private TagSearchActivity.HistoryProvider historyProvider = new TagSearchActivity.HistoryProvider();

        public TagDefaultProvider(Activity activity, BrandTagSearchAdapter adapter, WeakReference<View> progress) {
            mActivity = activity;
            mAdapter = adapter;
            this.progress = progress;
        }

        /**
         * Adds the tag to the search history shared with TagSearchActivity.
         */
        public void recordTag(PlusTag tag) {
            historyProvider.recordTag(tag);
        }

        public void loadData() {
            RequestImplements.getInstance().getMyBrandTagList(StaticCache.getUserId(),
                    new Request(mActivity, new UIRequestResponse(new UIRequestResponse.UICallback() {
                        @Override
                        public void onSuccess(String response) {
                            // History comes first, and its ids are collected so that a tag in both
                            // lists shows once, at its place in the history. For example, history
                            // [7, 3] with own tags [3, 9] gives the rows 7, 3, 9.
                            List<PlusTag> result = historyProvider.loadHistory();
                            List<Long> historyIds = new ArrayList<Long>();
                            for (PlusTag tag : result) {
                                historyIds.add(tag.getTag_id());
                            }
                            // An empty body leaves only the history in the list.
                            if (!TextUtils.isEmpty(response)) {
                                try {
                                    // parseTags either returns every tag or throws before
                                    // returning, so on a parse error no own tags are added and the
                                    // history alone is shown.
                                    for (PlusTag tag : parseTags(response)) {
                                        if (!historyIds.contains(tag.getTag_id()))
                                            result.add(tag);
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    Toast.makeText(mActivity, "返回数据异常", Toast.LENGTH_LONG).show();
                                }
                            }
                            mAdapter.setItems(result);
                            mAdapter.notifyDataSetChanged();
                            hideProgress(progress);
                        }

                        @Override
                        public void onError(String msg) {
                            Toast.makeText(mActivity, msg, Toast.LENGTH_LONG).show();
                            // The history is read again here because the request failed before
                            // onSuccess could read it.
                            mAdapter.setItems(historyProvider.loadHistory());
                            mAdapter.notifyDataSetChanged();
                            hideProgress(progress);
                        }
                    })));
        }
    }
}
