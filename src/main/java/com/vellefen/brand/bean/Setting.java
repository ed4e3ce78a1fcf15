/*
 * Public-field holder for one settings item; Setting_Type groups four string constants: checkbox,
 * mutiSelect, singleSelect and func.
 */
package com.vellefen.brand.bean;

/**
 * 设置项
 */
public class Setting {
    public String func;
    public String defaultValue;
    public String type;
    public String key;
    public String select_key;

    public static class Setting_Type {
        public static final String checkbox = "checkbox";
        public static final String mutiSelect = "mutiSelect";
        public static final String singleSelect = "singleSelect";
        public static final String func = "func";
    }

    public String name;
    public String view;
    public String depend;
}
