/*
 * Holds one native ad's slot id plus lists of image, video, title and icon entries, each a
 * string-to-string map, and moves them through an Android Parcel or into JSON. writeToParcel and
 * the Parcel constructor must handle the fields in the same order (id, imgs, videos, title, icon),
 * or values land in the wrong fields. toString renders the result of toJSONObject.
 */
package com.calrono.www.adstrategy.ads.forAds;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 原生广告数据
 */
public class AdNativeEntity implements Parcelable {
    String id; //广告位id
    ArrayList<Map<String,String>> imgs;//图片路径 map{w,h,url}

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public ArrayList<Map<String, String>> getImgs() {
        return imgs;
    }

    public void setImgs(ArrayList<Map<String, String>> imgs) {
        this.imgs = imgs;
    }

    public ArrayList<Map<String, String>> getVideos() {
        return videos;
    }

    public void setVideos(ArrayList<Map<String, String>> videos) {
        this.videos = videos;
    }

    public ArrayList<Map<String, String>> getTitle() {
        return title;
    }

    public void setTitle(ArrayList<Map<String, String>> title) {
        this.title = title;
    }

    public ArrayList<Map<String, String>> getIcon() {
        return icon;
    }

    public void setIcon(ArrayList<Map<String, String>> icon) {
        this.icon = icon;
    }

    /**
     * These three lists are declared after the accessors but still belong to the parcel order
     * shared by writeToParcel and the Parcel constructor.
     */
    ArrayList<Map<String,String>> videos;//视频路径 map{w,h,url}
    ArrayList<Map<String,String>> title;//标题
    ArrayList<Map<String,String>> icon;//icon

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        // writeList accepts a null list; when read back it fills the empty ArrayList the
        // constructor supplies, so it arrives as an empty list rather than null.
        dest.writeList(imgs);
        dest.writeList(videos);
        dest.writeList(title);
        dest.writeList(icon);
    }

    public AdNativeEntity() {
    }

    /**
     * Reads in exactly the order writeToParcel wrote. Each list is created first because readList
     * appends into an existing list instead of returning one.
     */
    protected AdNativeEntity(Parcel in) {
        this.id = in.readString();
        this.imgs = new ArrayList<>();
        in.readList(this.imgs, Map.class.getClassLoader());
        this.videos = new ArrayList<>();
        in.readList(this.videos, Map.class.getClassLoader());
        this.title = new ArrayList<>();
        in.readList(this.title, Map.class.getClassLoader());
        this.icon = new ArrayList<>();
        in.readList(this.icon, Map.class.getClassLoader());
    }

    public static final Creator<AdNativeEntity> CREATOR = new Creator<AdNativeEntity>() {
        @Override
        public AdNativeEntity createFromParcel(Parcel source) {
            return new AdNativeEntity(source);
        }

        @Override
        public AdNativeEntity[] newArray(int size) {
            return new AdNativeEntity[size];
        }
    };

    /**
     * Each list is wrapped as a JSONArray whose maps become nested JSON objects. If put throws a
     * JSONException, the stack trace is printed and the keys already added are returned.
     */
    public JSONObject toJSONObject() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("id", this.id);
            jsonObject.put("imgs", new JSONArray(imgs));
            jsonObject.put("videos", new JSONArray(videos));
            jsonObject.put("title", new JSONArray(title));
            jsonObject.put("icon", new JSONArray(icon));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    @Override
    public String toString() {
        JSONObject jsonObject = toJSONObject();
        return jsonObject.toString();
    }
}
