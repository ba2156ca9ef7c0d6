/*
 * A plain holder for one status or saved file's details. Every value is set and read field by
 * field through its accessors, and nothing here checks, derives or links one field to another.
 */
package com.dalnenia.shortvideostatus.videostatusmaker.Model;

import java.io.Serializable;

/**
 * One status or saved file. It travels as an intent extra (Serializable) and as Gson JSON in the
 * preferences, so every field is a String. A rename assigns mFileName and mFilePath directly.
 */
public class WAStatus_gallery implements Serializable {

    /**
     * mFileName and mFilePath are public, so a caller can change either one without the other.
     * Keeping the name and the path in step is the caller's job.
     */
    public String mFileName;
    public String mFilePath;
    /**
     * mDestPath is independent of mFilePath; a path set here is not checked against the folder.
     */
    private String mDestPath;
    private String mFileSize;
    private String mDate;
    private String mStatusType;

    public String getFileName() {
        return mFileName;
    }

    public void setFileName(String fileName) {
        mFileName = fileName;
    }

    public String getFilePath() {
        return mFilePath;
    }

    public void setFilePath(String filePath) {
        mFilePath = filePath;
    }

    /**
     * Where the file is, or would be, once saved into the app's download folder.
     */
    public String getDestPath() {
        return mDestPath;
    }

    public void setDestPath(String destPath) {
        mDestPath = destPath;
    }

    public String getFileSize() {
        return mFileSize;
    }

    public void setFileSize(String fileSize) {
        mFileSize = fileSize;
    }

    public void setDate(String date) {
        mDate = date;
    }

    public String getStatusType() {
        return mStatusType;
    }

    public void setStatusType(String statusType) {
        mStatusType = statusType;
    }
}
