/*
 * Pairs a campus identifier with its display name. Both values are set in the constructor, because
 * the class has no no-argument constructor, and the final setters can change either value later.
 */
package com.beltanex.ccit.domain;

/**
 * 手表校园信息
 */
public class WatchCampusDto {

    private String campusId;
    private String campusName;

    public WatchCampusDto(String campusId, String campusName) {
        this.campusId = campusId;
        this.campusName = campusName;
    }

    public final String getCampusId() {
        return campusId;
    }

    public final void setCampusId(String campusId) {
        this.campusId = campusId;
    }

    public final String getCampusName() {
        return campusName;
    }

    public final void setCampusName(String campusName) {
        this.campusName = campusName;
    }

}
