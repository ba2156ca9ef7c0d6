/*
 * Holds the reply of the app-list request: a "MESSAGE" string and a "DATA" array whose elements
 * Gson maps to DATum objects, each carrying an icon, a numeric ID, a name and a package name. Gson
 * matches every field by its @SerializedName key, so a key that differs in any character leaves
 * the field at its default.
 */
package com.dalnenia.shortvideostatus.videostatusmaker.Data;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class AppList {

    @Expose
    @SerializedName("DATA")
    private List<DATum> data = new ArrayList<DATum>();

    @Expose
    @SerializedName("MESSAGE")
    private String mESSAGE;

    public List<DATum> getDATA() {
        return data;
    }

    public String getMESSAGE() {
        return mESSAGE;
    }

    /**
     * Replaces the list reference itself, so the caller's list is shared and null is accepted.
     */
    public void setDATA(List<DATum> data) {
        this.data = data;
    }

    public void setMESSAGE(String mESSAGE) {
        this.mESSAGE = mESSAGE;
    }

    /**
     * One app entry, filled by Gson from each element of the "DATA" array.
     */
    public class DATum {

        @Expose
        @SerializedName("Icon")
        private String icon;

        @Expose
        @SerializedName("ID")
        private Integer datumId;

        @Expose
        @SerializedName("Name")
        private String name;

        @Expose
        @SerializedName("PackageName")
        private String packageName;

        /**
         * Returns datumId, the "ID" key; may be null, and unboxing it into an int then throws
         * NullPointerException.
         */
        public Integer getID() {
            return datumId;
        }

        public String getIcon() {
            return icon;
        }

        public String getName() {
            return name;
        }

        public String getPackageName() {
            return packageName;
        }

        public void setID(Integer datumId) {
            this.datumId = datumId;
        }

        public void setIcon(String icon) {
            this.icon = icon;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setPackageName(String packageName) {
            this.packageName = packageName;
        }

    }
}
