/*
 * Turns a list of setting groups into list rows for a settings screen: one header row per group,
 * then one row per setting. SettingWrapper.transfer flattens the groups once in the constructor,
 * and getView draws each row from that flat list. It reads checkbox state from a
 * shared-preferences file, and it finds extra views and enable rules by reflection on this
 * adapter's own declared methods. A click on a checkbox row writes the flipped value back to
 * preferences, and the listener registered in the constructor then reports it through
 * onCheckBoxChange for the keys in checkBoxKeys. A click on a function row hands its func string
 * to the same listener's onClick.
 */
package com.vellefen.brand.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.vellefen.brand.R;
import com.vellefen.brand.VellefenPlusApplication;
import com.vellefen.brand.activity.SettingActivity;
import com.vellefen.brand.bean.Setting;
import com.vellefen.brand.bean.SettingGroup;
import com.vellefen.brand.util.Util;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SettingAdapter extends BaseAdapter {
    private static final String TAG = SettingAdapter.class.getSimpleName();
    private static final int TYPE_HEAD = 0;

    private static final int DEPEND_DISABLE = 0;
    private static final int DEPEND_ENABLE = 1;

    /**
     * One flat row, either a group header carrying groupName or a setting row carrying setting,
     * told apart by type.
     */
    private static class SettingWrapper {
        public static final String GROUP = "group";
        public static final String SETTING = "setting";

        String type;
        Setting setting;
        String groupName;
        /**
         * True only on the first setting row of a group; getView uses it to hide the separator
         * above that row.
         */
        boolean groupFirst;
        /**
         * Each group adds its header first, then its settings in order. For group A with two
         * settings and group B with none, the result is header A, setting (groupFirst true),
         * setting, header B. A group whose list is null or empty still gets its header.
         */
        public static List<SettingWrapper> transfer(List<SettingGroup> settingGroupList) {

            List<SettingWrapper> result = new ArrayList<>();

            for(SettingGroup settingGroup : settingGroupList) {
                SettingWrapper groupWrapper = new SettingWrapper();
                groupWrapper.groupName = settingGroup.getGroupName();
                groupWrapper.type = GROUP;
                result.add(groupWrapper);

                if(settingGroup.getSettingGroup() != null && settingGroup.getSettingGroup().size() > 0) {
                    boolean isFirst = true;
                    for(Setting setting : settingGroup.getSettingGroup()) {
                        SettingWrapper settingWrapper = new SettingWrapper();
                        if(isFirst) {
                            settingWrapper.groupFirst = isFirst;
                            isFirst = false;
                        }
                        settingWrapper.type = SETTING;
                        settingWrapper.setting = setting;
                        result.add(settingWrapper);
                    }
                }
            }
            return result;
        }
    }

    /**
     * Only preference changes to these keys are forwarded to the listener; other keys written to
     * the same file are ignored.
     */
    private List<String> checkBoxKeys = Arrays.asList("G_keySaveEditedImage", "G_keySaveOriginalImage", "G_keyFavorNotify", "G_keyCommentNotify", "G_keyAttentionNotify");

    private final List<SettingWrapper> items;
    private final SettingActivity parentActivity;
    private final SharedPreferences sharedPreferences;
    private final SettingItemClickListener settingItemClickListener;

    public SettingAdapter(SettingActivity parent, List<SettingGroup> settingGroups, SettingItemClickListener aListener) {
        this.parentActivity = parent;
        sharedPreferences = VellefenPlusApplication.mContext.getSharedPreferences("com.vellefen.brand.setting", 4);
        items = SettingWrapper.transfer(settingGroups);
        this.settingItemClickListener = aListener;
        // Field initializers run before the constructor body, so sharePreferenceListener already
        // exists here. Every committed change to a listed key, including those made by row clicks,
        // then reaches onCheckBoxChange.
        sharedPreferences.registerOnSharedPreferenceChangeListener(sharePreferenceListener);
    }

    private SharedPreferences.OnSharedPreferenceChangeListener sharePreferenceListener = new SharedPreferences.OnSharedPreferenceChangeListener() {
        @Override
        public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
            if(checkBoxKeys.contains(key)) {
                // The false default only matters when the key has been removed from the file.
                boolean preference = sharedPreferences.getBoolean(key, false);
                if(settingItemClickListener != null)
                    settingItemClickListener.onCheckBoxChange(key, preference);
            }
        }
    };

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public SettingWrapper getItem(int position) {
        return items.get(position);
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        // Header rows map to TYPE_HEAD (0) and setting rows to 1, matching the two types declared
        // by getViewTypeCount. The reference comparison holds because transfer always assigns the
        // GROUP constant itself.
        return getItem(position).type == SettingWrapper.GROUP ? 0 : 1;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position,  View convertView,  ViewGroup parent) {
        final ViewHolder viewHolder;
        // A recycled view comes from the same view type, so its tag holds a ViewHolder already
        // filled for either a header or a setting row.
        if(convertView == null) {
            viewHolder = new ViewHolder();

            if(getItemViewType(position) == TYPE_HEAD) {
                // Header rows only fill setting_name; the other holder fields stay null.
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_setting_head, null);
                viewHolder.setting_name = (TextView) convertView.findViewById(R.id.setting_head);
                convertView.setTag(viewHolder);
            } else {
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_setting_item, null);
                viewHolder.setting_name = (TextView) convertView.findViewById(R.id.setting_name);
                viewHolder.setting_desc = (TextView) convertView.findViewById(R.id.setting_desc);
                viewHolder.setting_checkbox = (ImageView) convertView.findViewById(R.id.setting_checkbox);
                viewHolder.setting_sp = convertView.findViewById(R.id.setting_sp);
                convertView.setTag(viewHolder);
            }
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        final SettingWrapper item = getItem(position);

        if(getItemViewType(position) != TYPE_HEAD) {

            // INVISIBLE rather than GONE keeps the separator's space on the first row of each
            // group.
            viewHolder.setting_sp.setVisibility(item.groupFirst ? View.INVISIBLE : View.VISIBLE);
            viewHolder.setting_name.setText(getLocalizedStringByStr(item.setting.name));
            // Checkbox and description are hidden first, so a recycled row shows only what this
            // setting's type turns back on.
            viewHolder.setting_checkbox.setVisibility(View.GONE);
            viewHolder.setting_desc.setVisibility(View.GONE);

            // A recycled row may still hold the extra view added for an earlier func row; removing
            // it keeps that view from showing under another setting.
            if(viewHolder.setting_special != null)
                ((RelativeLayout) convertView).removeView(viewHolder.setting_special);

            final Setting setting = item.setting;

            if (setting.type.equals("checkbox")) {
                viewHolder.setting_checkbox.setVisibility(View.VISIBLE);
                // With no stored value, the checkbox state comes from the setting's defaultValue,
                // where only "1" counts as checked.
                Boolean currentPrefer = sharedPreferences.getBoolean(setting.key, "1".equals(setting.defaultValue));
                viewHolder.setting_checkbox.setSelected(currentPrefer);
            } else if (setting.type.equals("mutiSelect")) {
                viewHolder.setting_desc.setVisibility(View.VISIBLE);
                viewHolder.setting_desc.setText("mutiSelect");
            } else if (setting.type.equals("singleSelect")) {
                viewHolder.setting_desc.setVisibility(View.VISIBLE);
                viewHolder.setting_desc.setText("singleSelect");
            } else if (setting.type.equals("func")) {
                if(!TextUtils.isEmpty(setting.view)) {
                    try {
                        // builds the extra view through the adapter method named by the setting
                        Method _method = this.getClass().getDeclaredMethod(setting.view, RelativeLayout.class);
                        // The named method must be declared on this class and take one
                        // RelativeLayout, as mVersion does, and it receives the row itself. Any
                        // lookup or call failure only prints the stack trace and leaves the row
                        // without an extra view.
                        viewHolder.setting_special = (View) _method.invoke(this, convertView);
                        ((RelativeLayout) convertView).addView(viewHolder.setting_special);
                    } catch (NoSuchMethodException e) {
                        e.printStackTrace();
                    } catch (InvocationTargetException e) {
                        e.printStackTrace();
                    } catch (IllegalAccessException e) {
                        e.printStackTrace();
                    }
                } else {
                    viewHolder.setting_desc.setVisibility(View.VISIBLE);
                }
            }

            // Rows with no depend method count as enabled.
            int depend_type = DEPEND_ENABLE;

            if(!TextUtils.isEmpty(setting.depend)) {
                try {
                    // The depend method must be declared on this class, take no arguments and
                    // return an Integer. DEPEND_DISABLE (0) greys the row and makes clicks do
                    // nothing; any other value leaves it enabled. If the lookup or call throws,
                    // depend_type stays DEPEND_ENABLE.
                    Method _method = this.getClass().getDeclaredMethod(setting.depend);
                    depend_type = (Integer) _method.invoke(this);
                    if(depend_type == DEPEND_DISABLE) {
                        viewHolder.setting_name.setTextColor(Color.GRAY);
                    } else {
                        viewHolder.setting_name.setTextColor(Color.rgb(77,77,77));
                    }
                    Log.i("depend", depend_type + "");
                } catch (NoSuchMethodException e) {
                    e.printStackTrace();
                } catch (InvocationTargetException e) {
                    e.printStackTrace();
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }
            }

            // Runs after the depend block; disabled rows keep grey, other rows get their colour here.
            if(depend_type == DEPEND_DISABLE) {
                viewHolder.setting_name.setTextColor(Color.GRAY);
            } else if(setting.key.equals("keyLoginOut") || setting.key.equals("keyExitApp")) {
                viewHolder.setting_name.setTextColor(0xffff0000);
            } else {
                viewHolder.setting_name.setTextColor(Color.rgb(77,77,77));
            }

            // Copies into finals so the click listener can read them. The listener is replaced on
            // every bind, so it always acts on the setting now shown in this view.
            final ViewHolder finalViewHolder = viewHolder;
            final int finalDepend_type = depend_type;
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(finalDepend_type == DEPEND_DISABLE) {
                        return;
                    }
                    if (setting.type.equals("checkbox")) {
                        // The checkbox's selected state is the source of the new value. The commit
                        // then fires the preference listener, which reports the change for keys in
                        // checkBoxKeys.
                        boolean isChecked = finalViewHolder.setting_checkbox.isSelected();
                        finalViewHolder.setting_checkbox.setSelected(!isChecked);
                        sharedPreferences.edit().putBoolean(setting.key, !isChecked).commit();
                    } else if (setting.type.equals("mutiSelect")) {
                        Log.d(TAG, "click mutiSelect");
                    } else if (setting.type.equals("singleSelect")) {
                        Log.d(TAG, "click singleSelect");
                    } else if (setting.type.equals("func")) {
                        if(settingItemClickListener != null)
                            settingItemClickListener.onClick(setting.func);
                    }
                    // Rebinds every row so checkbox states, colours and depend results reflect the
                    // click.
                    notifyDataSetChanged();
                }
            });
        } else {
            // Header rows only show the group name, with no click handling.
            viewHolder.setting_name.setText(item.groupName);
        }

        return convertView;
    }

    /**
     * Builds a grey label, vertically centred and pinned 12dp from the right edge, for use as a
     * row's extra view.
     */
    private TextView mCommonView(RelativeLayout layout, String value) {
        TextView textView = new TextView(layout.getContext());
        textView.setText(value);
        textView.setTextColor(  Color.rgb(128,128,128));
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        lp.setMargins(0,0, Util.dpToPix(12),0);
        lp.addRule(RelativeLayout.CENTER_VERTICAL);
        lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        textView.setLayoutParams(lp);
        return textView;
    }

    /**
     * Matches the signature getView looks up for func rows, so a setting whose view names this
     * method shows the app's version name. If the package lookup throws or returns null, the
     * literal fallback is shown.
     */
    public  View mVersion(RelativeLayout layout) {
        String versionName = "1.0.0";
        try {
            PackageInfo pInfo = parentActivity.getPackageManager().getPackageInfo(parentActivity.getPackageName(), 0);
            if(pInfo != null)
                versionName = pInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return mCommonView(layout,"当前版本:" + versionName);
    }

    /**
     * Treats name as a string resource name in this package. When no such resource exists,
     * getIdentifier yields 0, getString throws NotFoundException, and the name comes back
     * unchanged; so "keyExitApp" with no matching resource shows as "keyExitApp".
     */
    public String getLocalizedStringByStr(String name) {
        Context context = VellefenPlusApplication.getAppContext();

        try {
            int res_id = context.getResources().getIdentifier(
                    name, "string", context.getPackageName());
            name=context.getResources().getString(res_id);
        }catch(Resources.NotFoundException e){
        }
        return name;
    }



    /**
     * onCheckBoxChange gets a listed key with its stored value after any change; onClick gets the
     * func string of a clicked, enabled func row.
     */
    public static interface SettingItemClickListener {
        void onCheckBoxChange(String key, boolean currentPrefer);
        void onClick(String func);
    }

    /**
     * Views for one row. Header rows fill only setting_name, and setting_special holds the extra
     * view currently added to the row, if any.
     */
    private static class ViewHolder {
        public TextView setting_name;
        public TextView setting_desc;
        public ImageView setting_checkbox;
        public View setting_sp;
        public View setting_special;
    }
}
