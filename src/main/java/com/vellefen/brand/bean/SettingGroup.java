/*
 * Pairs a group name with a list of Setting entries; the fields are package-private, so code in
 * this package can also set them directly.
 */
package com.vellefen.brand.bean;

import java.util.List;

public class SettingGroup {

    String groupName;// group 名称
    List<Setting> settingGroup;

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public List<Setting> getSettingGroup() {
        return settingGroup;
    }

    public void setSettingGroup(List<Setting> settingGroup) {
        this.settingGroup = settingGroup;
    }

}
