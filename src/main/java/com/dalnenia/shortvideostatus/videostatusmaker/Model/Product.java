/*
 * Holds one video record from the "Data" array of a videostatus page, keeping every value as a
 * String, including ID, index number and view count. Because it implements Serializable and all
 * fields are Strings, an instance can go whole through Java serialization, such as a Bundle's
 * putSerializable. Gson fills the fields by their @SerializedName keys, while the constructor and
 * setters fill them by hand.
 */
package com.dalnenia.shortvideostatus.videostatusmaker.Model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Product implements Serializable {

    @Expose
    @SerializedName("ID")
    private String pid;
    @Expose
    @SerializedName("Title")
    private String Title;
    @Expose
    @SerializedName("Index Number")
    private String IndexNumber;
    @Expose
    @SerializedName("Category")
    private String category;

    @Expose
    @SerializedName("Views")
    private String Views;
    @Expose
    @SerializedName("Video")
    private String Video;

    @Expose
    @SerializedName("Thumb")
    private String Thumb;

    /**
     * Sets every field except Views; note that video comes before thumb in the parameter list.
     */
    public Product(String pid, String title, String indexNumber, String category, String video, String thumb) {
        this.pid = pid;
        Title = title;
        IndexNumber = indexNumber;
        this.category = category;
        Video = video;
        Thumb = thumb;

    }

    public String getCategory() {
        return category;
    }

    /**
     * Returns Title, the "Title" key.
     */
    public String getTitle() {
        return Title;
    }

    public String getPid() {
        return pid;
    }

    public String getThumb() {
        return Thumb;
    }

    /**
     * Returns IndexNumber, the "Index Number" key, under the name Uid.
     */
    public String getUid() {
        return IndexNumber;
    }

    public String getVideo() {
        return Video;
    }

    public String getViews() {
        return Views;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public void setTitle(String title) {
        Title = title;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }

    public void setThumb(String thumb) {
        Thumb = thumb;
    }

    /**
     * Writes IndexNumber; the counterpart of getUid.
     */
    public void setUid(String indexNumber) {
        IndexNumber = indexNumber;
    }

    public void setVideo(String video) {
        Video = video;
    }

    public void setViews(String views) {
        Views = views;
    }
}
