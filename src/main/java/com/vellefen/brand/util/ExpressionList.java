package com.vellefen.brand.util;

import android.content.res.Resources;

import com.vellefen.brand.R;
import com.vellefen.brand.VellefenPlusApplication;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 表情列表: the emoji names, in picker order, with the drawable name of each (expression_value)
 * and of its small form (expression_value_s). The three arrays of res/values/arrays.xml run in
 * step. Text holds an emoji as "[name]".
 */
public class ExpressionList {
    private static ExpressionList instance;

    private List<String> mKeys;
    private Map<String, String> mValues = new HashMap<String, String>();
    private Map<String, String> mSmallValues = new HashMap<String, String>();

    private ExpressionList() {
        Resources res = VellefenPlusApplication.mContext.getResources();
        String[] keys = res.getStringArray(R.array.expression_key);
        String[] values = res.getStringArray(R.array.expression_value);
        String[] smallValues = res.getStringArray(R.array.expression_value_s);
        mKeys = new ArrayList<String>(Arrays.asList(keys));
        for (int i = 0; i < keys.length; i++) {
            if (i < values.length)
                mValues.put(keys[i], values[i]);
            if (i < smallValues.length)
                mSmallValues.put(keys[i], smallValues[i]);
        }
    }

    public static synchronized ExpressionList getInstance() {
        if (instance == null) {
            instance = new ExpressionList();
        }
        return instance;
    }

    public int size() {
        return mKeys.size();
    }

    public List<String> getKeyList() {
        return mKeys;
    }

    /**
     * The drawable name for an emoji name, or null for an unknown name.
     */
    public String getValue(String key) {
        return mValues.get(key);
    }

    /**
     * The drawable name of the emoji's small form, or null for an unknown name.
     */
    public String getValue_s(String key) {
        return mSmallValues.get(key);
    }
}
