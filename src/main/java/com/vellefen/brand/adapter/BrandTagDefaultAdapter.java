/*
 * Builds the default view of a tag search screen as a list whose rows are either a headline or a
 * group of up to four tags, each shown with a logo and a name. TagDefaultProvider fetches the
 * user's tags from the server, merges them with locally recorded history, packs them into rows of
 * four with transfer and hands those rows to the adapter. Tapping a tag reports it to the
 * ItemClick listener and opens TagBrandActivity for it. Each wrapper's type field decides both the
 * view type and which layout getView inflates.
 */
package com.vellefen.brand.adapter;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.toolbox.ImageLoader;
import com.vellefen.brand.R;
import com.vellefen.brand.StaticCache;
import com.vellefen.brand.activity.TagBrandActivity;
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
import org.json.JSONException;
import org.json.JSONObject;

public class BrandTagDefaultAdapter extends BaseAdapter {

    /**
     * View type of headline rows. Tag rows use type 1, which is the value passed to transfer.
     */
    private static final int HEAD_LINE = 0;

    private List<PlusTagWrapper> _items;
    private ItemClick mItemClick;
    private Activity mActivity;

    public BrandTagDefaultAdapter(Activity activity, ItemClick listener) {
        mActivity = activity;
        mItemClick = listener;
    }


    /**
     * Side length in pixels applied to every logo. It takes effect only when a tag row is first
     * inflated, so setColumnWidth must be called before rows are created.
     */
    private int imageWidth;

    public void setColumnWidth(int width) {
        imageWidth = width;
    }

    /**
     * Keeps the given list without copying it and does not notify, so callers call
     * notifyDataSetChanged afterwards.
     */
    public void setItems(List<PlusTagWrapper> list) {
        this._items = list;
    }


    @Override
    public int getCount() {
        return _items == null ? 0 : _items.size();
    }

    @Override
    public PlusTagWrapper getItem(int position) {
        return _items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }


    /**
     * Returning each wrapper's type lets the list recycle views per type, so convertView always
     * has the layout that matches the row's kind.
     */
    @Override
    public int getItemViewType(int position) {
        return getItem(position).type;
    }

    @Override
    public int getViewTypeCount() {
        return 3;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            if (getItemViewType(position) == HEAD_LINE) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_brand_search_headline, null);
                viewHolder.headline = (TextView) convertView.findViewById(R.id.item_brand_headLine);
            } else {
                // A tag row gets four cells, and each cell's layout, logo and name are looked up
                // by the fixed ids 0 to 3.
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_brand_search, null);
                for (int i = 0; i < 4; i++) {
                    viewHolder.items.add(new ViewHolderItem());
                }

                viewHolder.items.get(0).layout = (RelativeLayout) convertView.findViewById(R.id.item_brand_field_0);
                viewHolder.items.get(1).layout = (RelativeLayout) convertView.findViewById(R.id.item_brand_field_1);
                viewHolder.items.get(2).layout = (RelativeLayout) convertView.findViewById(R.id.item_brand_field_2);
                viewHolder.items.get(3).layout = (RelativeLayout) convertView.findViewById(R.id.item_brand_field_3);

                viewHolder.items.get(0).logo = (ImageView) convertView.findViewById(R.id.brand_logo_0);
                viewHolder.items.get(0).tagName = (TextView) convertView.findViewById(R.id.brand_tag_name_0);
                viewHolder.items.get(1).logo = (ImageView) convertView.findViewById(R.id.brand_logo_1);
                viewHolder.items.get(1).tagName = (TextView) convertView.findViewById(R.id.brand_tag_name_1);
                viewHolder.items.get(2).logo = (ImageView) convertView.findViewById(R.id.brand_logo_2);
                viewHolder.items.get(2).tagName = (TextView) convertView.findViewById(R.id.brand_tag_name_2);
                viewHolder.items.get(3).logo = (ImageView) convertView.findViewById(R.id.brand_logo_3);
                viewHolder.items.get(3).tagName = (TextView) convertView.findViewById(R.id.brand_tag_name_3);
                int length = viewHolder.items.size();
                // Every logo is made square at imageWidth, and this is done once per inflated row.
                for (int i = 0; i < length; i++) {
                    ViewGroup.LayoutParams lp = viewHolder.items.get(i).logo.getLayoutParams();
                    lp.width = lp.height = imageWidth;
                }
            }
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        PlusTagWrapper temp = getItem(position);

        if (getItemViewType(position) == HEAD_LINE) {
            viewHolder.headline.setText(temp.headLine);
            return convertView;
        }

        List<PlusTag> group = temp.group;

        int length = viewHolder.items.size();

        // A cell beyond the group's size is made INVISIBLE rather than GONE, so it still takes up
        // its space. For example, a group of two shows cells 0 and 1 and hides cells 2 and 3.
        for (int i = 0; i < length; i++) {
            if (group.size() <= i) {
                viewHolder.items.get(i).layout.setVisibility(View.INVISIBLE);
            } else {
                final PlusTag plusTag = group.get(i);
                ViewHolderItem viewHolderItem = viewHolder.items.get(i);
                viewHolderItem.layout.setVisibility(View.VISIBLE);
                viewHolderItem.tagName.setText(plusTag.getTag());

                // Any logo request left over from the tag this cell showed before is cancelled.
                // The field is then cleared, so a tag without a logo, which gets the fixed
                // drawable, leaves nothing to cancel on the next bind.
                if (viewHolderItem.imageRequest != null)
                    viewHolderItem.imageRequest.cancelRequest();
                viewHolderItem.imageRequest = null;
                if (TextUtils.isEmpty(plusTag.getLogo())) {
                    viewHolderItem.logo.setImageResource(R.drawable.label_avatar_44);
                } else {
                    viewHolderItem.imageRequest = VolleyManager.loadImage(plusTag.getLogo(), VolleyManager
                            .getImageListener(viewHolderItem.logo, 6));
                }

                // A tag whose id is -100 ignores clicks entirely. For any other tag, the listener
                // hears of the click first, and then TagBrandActivity opens with the tag and the
                // timeline type, using custom transition animations.
                viewHolderItem.layout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (plusTag.getTag_id() == -100)
                            return;
                        if (mItemClick != null)
                            mItemClick.onClick(plusTag);
                        Intent intent = new Intent(mActivity, TagBrandActivity.class);
                        intent.putExtra("Tag", plusTag);
                        intent.putExtra("tag_type", TagBrandActivity.TAG_TIMELINE);
                        mActivity.startActivity(intent);
                        mActivity.overridePendingTransition(R.anim.activity_start_enter_ani, R.anim
                                .activity_start_exit_ani);
                    }
                });
            }
        }

        return convertView;
    }


    private static class ViewHolder {
        public TextView headline;
        public List<ViewHolderItem> items = new ArrayList<>();
    }


    private static class ViewHolderItem {
        public RelativeLayout layout;
        public ImageView logo;
        public TextView tagName;
        public ImageLoader.ImageContainer imageRequest;
    }


    public interface ItemClick {
        void onClick(PlusTag plusTag);
    }


    /**
     * Fills the adapter by combining the server's tag list for the current user with the history
     * kept by TagSearchActivity.HistoryProvider. recordTag writes to that same history, so the
     * next loadData shows the newly recorded tag.
     */
    public static class TagDefaultProvider {


        private Activity mActivity;
        private BrandTagDefaultAdapter mTagSearchDefaultAdapter;
        private TagSearchActivity.HistoryProvider historyProvider = new TagSearchActivity.HistoryProvider();
        private WeakReference<View> progress;


        public TagDefaultProvider(Activity activity, BrandTagDefaultAdapter adapter, WeakReference<View> progress) {
            this.mActivity = activity;
            this.mTagSearchDefaultAdapter = adapter;
            this.progress = progress;
        }

        public void recordTag(PlusTag tag) {
            historyProvider.recordTag(tag);
        }

        public void loadData() {
            String mUserId = StaticCache.getUserId();
            final RequestImplements requestImplements = RequestImplements.getInstance();
            requestImplements.getMyBrandTagList(mUserId, new Request(mActivity, new UIRequestResponse(new UIRequestResponse
                    .UICallback() {
                @Override
                public void onSuccess(String response) {

                    List<PlusTagWrapper> result = new ArrayList<PlusTagWrapper>();
                    List<PlusTag> userTags = new ArrayList<>();

                    // An empty response skips parsing, and the list is then built from history
                    // alone. A JSON error shows a toast and keeps whatever tags were parsed before
                    // the failure.
                    if (!TextUtils.isEmpty(response)) {

                        JSONArray jsonArray;
                        try {
                            JSONObject object = new JSONObject(response);
                            jsonArray = object.optJSONArray("response");
                            int len = jsonArray == null ? 0 : jsonArray.length();
                            for (int i = 0; i < len; i++) {
                                JSONObject jsonObject = jsonArray.optJSONObject(i);
                                PlusTag plusTag = new PlusTag(jsonObject);
                                userTags.add(plusTag);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Toast.makeText(mActivity, "返回数据异常", Toast.LENGTH_LONG).show();
                        }
                    }

                    if (progress.get() != null)
                        progress.get().setVisibility(View.GONE);


                    // On success the list always starts with the default-search headline, even
                    // when both history and server tags are empty.
                    result.add(new PlusTagWrapper("默认搜索"));

                    List<PlusTag> historyTags = historyProvider.loadHistory();

                    if (historyTags.size() > 0)
                        result.addAll(transfer(historyTags, 1));


                    List<Long> tagIdsInHistory = new ArrayList<>();
                    for (PlusTag plusTag : historyTags) {
                        tagIdsInHistory.add(plusTag.getTag_id());
                    }

                    // Server tags already present in history are dropped. The loop runs backwards
                    // so that removing index i does not shift entries it has yet to check. For
                    // example, with history ids {5} and server ids [3, 5, 7], index 2 keeps 7,
                    // index 1 removes 5 and index 0 keeps 3, leaving [3, 7].
                    for (int i = userTags.size() - 1; i >= 0; i--) {
                        PlusTag userTag = userTags.get(i);
                        if (tagIdsInHistory.contains(userTag.getTag_id())) {
                            userTags.remove(i);
                        }
                    }

                    // History and server tags are packed separately, so a short last history row
                    // is not topped up with server tags.
                    result.addAll(transfer(userTags, 1));


                    mTagSearchDefaultAdapter.setItems(result);
                    mTagSearchDefaultAdapter.notifyDataSetChanged();
                }

                @Override
                public void onError(String msg) {
                    // On error only history is shown, and its recent-search headline is added only
                    // when history is non-empty; otherwise the adapter receives an empty list.
                    Toast.makeText(mActivity, msg, Toast.LENGTH_LONG).show();
                    List<PlusTagWrapper> result = new ArrayList<PlusTagWrapper>();

                    List<PlusTag> historyTags = historyProvider.loadHistory();
                    if (historyTags.size() > 0) {
                        result.add(new PlusTagWrapper("最近搜索"));
                        result.addAll(transfer(historyTags, 1));
                    }
                    mTagSearchDefaultAdapter.setItems(result);
                    mTagSearchDefaultAdapter.notifyDataSetChanged();

                    if (progress.get() != null)
                        progress.get().setVisibility(View.GONE);

                }
            })));
        }
    }

    /**
     * Splits the tags into rows of four, in order, with the remainder in the last row. For
     * example, 10 tags give rows of 4, 4 and 2 for i = 0, 4 and 8. A null or empty input gives an
     * empty list.
     */
    private static List<PlusTagWrapper> transfer(List<PlusTag> tags, int type) {

        List<PlusTagWrapper> result = new ArrayList<>();
        if (tags == null || tags.size() == 0)
            return result;

        int len = tags.size();
        for (int i = 0; i < len; i = i + 4) {
            PlusTagWrapper tagWraperTemp = new PlusTagWrapper();
            tagWraperTemp.group = new ArrayList<>();
            tagWraperTemp.group.add(tags.get(i));
            tagWraperTemp.type = type;
            if (i + 1 < len)
                tagWraperTemp.group.add(tags.get(i + 1));
            if (i + 2 < len)
                tagWraperTemp.group.add(tags.get(i + 2));
            if (i + 3 < len)
                tagWraperTemp.group.add(tags.get(i + 3));
            result.add(tagWraperTemp);
        }
        return result;
    }

    /**
     * The headline constructor sets type to HEAD_LINE. The no-arg constructor leaves type at 0,
     * which equals HEAD_LINE, and leaves group null, so transfer sets both fields explicitly.
     */
    private static class PlusTagWrapper {
        public int type;
        public String headLine;
        public List<PlusTag> group;

        public PlusTagWrapper(String headLine) {
            this.headLine = headLine;
            this.type = HEAD_LINE;
        }

        public PlusTagWrapper() {
        }
    }
}
