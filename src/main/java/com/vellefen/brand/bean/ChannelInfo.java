/*
 * Models a content channel with an id, name, selection type and optional banners, built from JSON
 * or from a Parcel and ordered by type. writeToParcel and createFromParcel must keep the same
 * field order. A static name-to-number table supplies both the sample data and the channel image
 * id.
 */
package com.vellefen.brand.bean;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.vellefen.brand.widget.draggrid.WLogUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class ChannelInfo implements Comparable<ChannelInfo>, Parcelable {

    public int channelId;
    public String channelName;
    /**
     * Holds one of the CHANNEL_ constants; compareTo sorts by this value alone.
     */
    public int type;

    /**
     * Null when no banners were given; isBannerArrayNotEmpty treats null and empty alike.
     */
    public BannerInfo[] bannerInfoArray;
    /**
     * 静态频道
     */
    public static final int CHANNEL_FIXED = 0;
    /**
     * 已选频道
     */
    public static final int CHANNEL_SELECTED = 1;
    /**
     * 未选频道
     */
    public static final int CHANNEL_UNSELECTED = 2;
    public static final String DEFAULT_CHANNELS_AND_ORDER = "1,2,3,4,5,6";

    /**
     * Maps each channel name to a number from 1 to 9, used by getChannelImageId and testData.
     */
    private static Map<String, Integer> pairs = new HashMap<String, Integer>();

    static {
        pairs.put("美食", 1);
        pairs.put("搞机", 2);
        pairs.put("玩物", 3);
        pairs.put("服饰", 4);
        pairs.put("鞋包", 5);
        pairs.put("美妆", 6);
        pairs.put("家居", 7);
        pairs.put("酷车", 8);
        pairs.put("其他", 9);
    }

    public ChannelInfo() {
    }

    public ChannelInfo(JSONObject object) {
        channelName = object.optString("channel_name");
        channelId = object.optInt("channel_id");
        boolean configurable = object.optBoolean("configurable");
        // Uses the literal values of CHANNEL_UNSELECTED and CHANNEL_FIXED, so JSON never yields
        // CHANNEL_SELECTED; a missing flag reads as false and gives 0.
        type = configurable ? 2 : 0;
        JSONArray bannerArray = object.optJSONArray("banners");
        // A missing or empty "banners" array leaves bannerInfoArray null.
        if (bannerArray != null && bannerArray.length() > 0) {
            bannerInfoArray = new BannerInfo[bannerArray.length()];
            for (int i = 0; i < bannerArray.length(); i++) {
                JSONObject bannerObject = bannerArray.optJSONObject(i);
                String imageUrl = bannerObject.optString("ImageUrl");
                String url = bannerObject.optString("BannerUrl");
                bannerInfoArray[i] = new BannerInfo(imageUrl, url);
            }
        }
    }

    public static class BannerInfo implements Parcelable {
        public String imageUrl;
        public String bannerUrl;
        /**
         * Neither read from JSON nor written to a Parcel, so it is 0 after either path.
         */
        public long bannerId;

        public BannerInfo() {
        }

        public BannerInfo(String imageUrl, String bannerUrl) {
            this.imageUrl = imageUrl;
            this.bannerUrl = bannerUrl;

        }

        /**
         * Checks only imageUrl; a banner with just a link counts as empty.
         */
        public boolean isBannerNotEmpty() {
            return !TextUtils.isEmpty(imageUrl);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(imageUrl);
            dest.writeString(bannerUrl);
        }

        public static final Parcelable.Creator<BannerInfo> CREATOR = new Parcelable.Creator<BannerInfo>() {

            @Override
            public BannerInfo createFromParcel(Parcel source) {
                // Java evaluates arguments left to right, so the first string read becomes
                // imageUrl, matching the write order.
                return new BannerInfo(source.readString(), source.readString());
            }

            @Override
            public BannerInfo[] newArray(int size) {
                return new BannerInfo[size];
            }
        };
    }

  /**
   * Builds one channel per pairs entry with channelId left 0. type is value % 2 + 1, so 美食 (1)
   * becomes 2, CHANNEL_UNSELECTED, and 搞机 (2) becomes 1, CHANNEL_SELECTED. HashMap iteration
   * decides the list order.
   */
  public static List<ChannelInfo> testData() {
      List<ChannelInfo> list = new ArrayList<ChannelInfo>();
      for (Map.Entry<String, Integer> entry : pairs.entrySet()) {
          ChannelInfo info = new ChannelInfo();
          info.channelName = entry.getKey();
          info.type = entry.getValue() % 2 + 1;
          list.add(info);
      }
      WLogUtil.d("" + list);
      return list;
  }


    @Override
    public String toString() {
        return "ChannelInfo{" +
                "channelName='" + channelName + '\'' +
                ", type=" + type +
                '}';
    }

    /**
     * Appends the mapped number, so 美妆 gives cam_paster_6; an unknown or null name gives
     * cam_paster_ with nothing after it.
     */
    public String getChannelImageId() {
        return "cam_paster_" + (pairs.containsKey(channelName) ? pairs.get(channelName) : "");
    }

    @Override
    public int compareTo(ChannelInfo another) {
        // Looks only at type and orders by ascending type. Returns -1 when another is null.
        if (another == null) {
            return -1;
        }
        return this.type < another.type ? -1 : (this.type == another.type ? 0 : 1);
    }

    /**
     * Copies name, type and id only, so the copy's bannerInfoArray is null; it builds a new object
     * directly instead of using Object.clone.
     */
    @Override
    public ChannelInfo clone() {
        ChannelInfo chinfo = new ChannelInfo();
        chinfo.channelName = this.channelName;
        chinfo.type = this.type;
        chinfo.channelId = this.channelId;
        return chinfo;
    }


    public boolean isBannerArrayNotEmpty() {
        return bannerInfoArray != null && bannerInfoArray.length > 0;
    }

    @Override
    public int describeContents() {
        return 0;
    }


    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Field order here must match createFromParcel: name, id, type, then banners.
        dest.writeString(channelName);
        dest.writeInt(channelId);
        dest.writeInt(type);
        // writeArray writes each BannerInfo through its own writeToParcel.
        dest.writeArray(bannerInfoArray);
    }

    public static final Parcelable.Creator<ChannelInfo> CREATOR = new Parcelable.Creator<ChannelInfo>() {

        @Override
        public ChannelInfo createFromParcel(Parcel source) {
            ChannelInfo ch = new ChannelInfo();
            ch.channelName = source.readString();
            ch.channelId = source.readInt();
            ch.type = source.readInt();
            // readArray returns an Object[], so copy it into a typed array
            Object[] banners = source.readArray(ChannelInfo.class
                    .getClassLoader());
            // readArray uses ChannelInfo's class loader, which also loads the nested BannerInfo; a
            // null array written by writeToParcel comes back null, so bannerInfoArray stays null.
            if (banners != null) {
                ch.bannerInfoArray = Arrays.copyOf(banners, banners.length, BannerInfo[].class);
            }
            return ch;
        }

        @Override
        public ChannelInfo[] newArray(int size) {
            return new ChannelInfo[size];
        }
    };
}
