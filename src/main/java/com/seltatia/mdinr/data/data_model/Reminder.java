/*
 * Holds one patient reminder as Gson maps it: a group name, its text and a list of images. Field
 * names differ from the keys; for example, "ReminderGroupName" lands in groupName. getImages
 * returns the stored list itself rather than a copy, so a caller's edits change this reminder.
 */
package com.seltatia.mdinr.data.data_model;

import java.util.List;

import com.google.gson.annotations.SerializedName;

public class Reminder {

    @SerializedName("ReminderGroupName")
    private String groupName;
    @SerializedName("Images")
    private List<Image> images;
    @SerializedName("PatientId")
    private Integer patientId;
    @SerializedName("ReminderText")
    private String text;

    public String getGroupName() {
        return groupName;
    }

    public List<Image> getImages() {
        return images;
    }

    public Integer getPatientId() {
        return patientId;
    }

    public String getText() {
        return text;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public void setImages(List<Image> images) {
        this.images = images;
    }

    public void setPatientId(Integer patientId) {
        this.patientId = patientId;
    }

    public void setText(String text) {
        this.text = text;
    }
}
