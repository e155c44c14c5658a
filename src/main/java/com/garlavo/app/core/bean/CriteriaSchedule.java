/*
 * Immutable holder of one calendar page's criteria: a date string plus the league's id and name,
 * all set once in the constructor.
 */
package com.garlavo.app.core.bean;

/**
 * The schedule a calendar page shows: a date of one league.
 */
public class CriteriaSchedule {

    /**
     * Kept exactly as given; nothing here parses or checks the date.
     */
    private final String date;
    private final String leagueId;
    private final String leagueName;

    public CriteriaSchedule(String date, String leagueId, String leagueName) {
        this.date = date;
        this.leagueId = leagueId;
        this.leagueName = leagueName;
    }

    public String getDate() {
        return date;
    }

    public String getLeagueId() {
        return leagueId;
    }

    public String getLeagueName() {
        return leagueName;
    }
}
