/*
 * Holds nine integer options covering image download, network traffic, privacy and notifications,
 * each defaulting to 1 with the no-arg constructor. The JSON constructor overwrites each option
 * from its camelCase key, and toString writes the same keys back as JSON text, so a bean rebuilt
 * from its own toString output keeps its values.
 */
package com.vellefen.brand.bean;

import org.json.JSONObject;

public class SettingBean {

    private int originalImage = 1;                    // 下载原始图
    private int dealedImage = 1;                    // 下载处理图
    private int networkTrafficOptimization = 1;        // 非WIFI网络流量优化
    private int allowFriendsComment = 1;            //是否允许好友评论
    private int directMessages = 1;                    // 允许任何人私信
    private int closedVellefenName = 1;                // 关闭shareName
    private int praiseNotice = 1;                    // 赞通知
    private int commentNotice = 1;                    // 评论通知
    private int followNotice = 1;                    // 加关注通知

    public SettingBean() {
    }

    /**
     * Each key is read with optInt, so a key missing from a non-null object sets that option to 0,
     * not the default 1; a null object keeps all nine at 1.
     */
    public SettingBean(JSONObject result) {
        if (result != null) {
            originalImage = result.optInt("originalImage");
            dealedImage = result.optInt("dealedImage");
            networkTrafficOptimization = result.optInt("networkTrafficOptimization");
            allowFriendsComment = result.optInt("allowFriendsComment");
            directMessages = result.optInt("directMessages");
            closedVellefenName = result.optInt("closedVellefenName");
            praiseNotice = result.optInt("praiseNotice");
            commentNotice = result.optInt("commentNotice");
            followNotice = result.optInt("followNotice");
        }
    }

    public int getOriginalImage() {
        return originalImage;
    }

    public void setOriginalImage(int originalImage) {
        this.originalImage = originalImage;
    }

    public int getDealedImage() {
        return dealedImage;
    }

    public void setDealedImage(int dealedImage) {
        this.dealedImage = dealedImage;
    }

    public int getNetworkTrafficOptimization() {
        return networkTrafficOptimization;
    }

    public void setNetworkTrafficOptimization(int networkTrafficOptimization) {
        this.networkTrafficOptimization = networkTrafficOptimization;
    }

    public int getAllowFriendsComment() {
        return allowFriendsComment;
    }

    public void setAllowFriendsComment(int allowFriendsComment) {
        this.allowFriendsComment = allowFriendsComment;
    }

    public int getDirectMessages() {
        return directMessages;
    }

    public void setDirectMessages(int directMessages) {
        this.directMessages = directMessages;
    }

    public int getClosedVellefenName() {
        return closedVellefenName;
    }

    public void setClosedVellefenName(int closedVellefenName) {
        this.closedVellefenName = closedVellefenName;
    }

    public int getPraiseNotice() {
        return praiseNotice;
    }

    public void setPraiseNotice(int praiseNotice) {
        this.praiseNotice = praiseNotice;
    }

    public int getCommentNotice() {
        return commentNotice;
    }

    public void setCommentNotice(int commentNotice) {
        this.commentNotice = commentNotice;
    }

    public int getFollowNotice() {
        return followNotice;
    }

    public void setFollowNotice(int followNotice) {
        this.followNotice = followNotice;
    }

    @Override
    public String toString() {
        // Hand-built JSON whose keys match the constructor's, e.g. {"originalImage": 1,
        // "dealedImage": 0, ...}; a new field has to be added here and in the constructor under
        // the same key.
        return "{" + "\"" + "originalImage" + "\"" + ": " + originalImage +
                ", \"" + "dealedImage" + "\"" + ": " + dealedImage +
                ", \"" + "networkTrafficOptimization" + "\"" + ": " + networkTrafficOptimization +
                ", \"" + "allowFriendsComment" + "\"" + ": " + allowFriendsComment +
                "," + "\"" + "directMessages" + "\"" + ": " + directMessages +
                ", \"" + "closedVellefenName" + "\"" + ": " + closedVellefenName +
                ", \"" + "praiseNotice" + "\"" + ": " + praiseNotice +
                ", \"" + "commentNotice" + "\"" + ": " + commentNotice +
                ", \"" + "followNotice" + "\"" + ": " + followNotice +
                "}";

    }
}
