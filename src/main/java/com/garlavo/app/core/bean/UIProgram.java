/*
 * Serializable bean for one program as screens show it, which lets it travel inside
 * VideoParameters; ids, name, texts, image URLs, dates and the DRM and DVR flags are set and read
 * back unchanged.
 */
package com.garlavo.app.core.bean;

import java.io.Serializable;
import java.util.Date;

/**
 * A program (video) as the screens show it.
 */
public class UIProgram implements Serializable {

    /**
     * Used as the content id by tracking events, tracking configs and the publish-point requests.
     */
    private String id;
    /**
     * Serves as both name and title; MediaAnalyticsFactory puts it into the tracking config as the
     * title.
     */
    private String name;
    private String description;
    private String imageUrl;
    private String bigImageUrl;
    /**
     * The Date is stored and returned as the same object, so changing it from outside changes this
     * program's value too.
     */
    private Date releaseDate;
    /**
     * Kept as a string; nothing here parses it into a duration.
     */
    private String runTime;
    private String seoName;
    private boolean drm;
    private boolean dvr;
    /**
     * Start and end GMT values are plain strings passed through without parsing.
     */
    private String startDateGMT;
    private String endDateGMT;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * The program's title is its name.
     */
    public String getTitle() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getBigImageUrl() {
        return bigImageUrl;
    }

    public void setBigImageUrl(String bigImageUrl) {
        this.bigImageUrl = bigImageUrl;
    }

    public Date getReleaseDate() {
        return releaseDate;
    }

    public void setReleaseDate(Date releaseDate) {
        this.releaseDate = releaseDate;
    }

    public String getRunTime() {
        return runTime;
    }

    public void setRunTime(String runTime) {
        this.runTime = runTime;
    }

    public String getSeoName() {
        return seoName;
    }

    public boolean isDrm() {
        return drm;
    }

    public void setDrm(boolean drm) {
        this.drm = drm;
    }

    public boolean isDvr() {
        return dvr;
    }

    public void setDvr(boolean dvr) {
        this.dvr = dvr;
    }

    public String getStartDateGMT() {
        return startDateGMT;
    }

    public void setStartDateGMT(String startDateGMT) {
        this.startDateGMT = startDateGMT;
    }

    public String getEndDateGMT() {
        return endDateGMT;
    }

    public void setEndDateGMT(String endDateGMT) {
        this.endDateGMT = endDateGMT;
    }
}
