/*
 * Mutable bean for one game or event as listed on screen, with home and away teams, a game state
 * and display strings; setters exist for id, kind, teams and state.
 */
package com.garlavo.app.core.bean;

/**
 * A game (or another event) as the screens show it.
 */
public class UIGame {

    /**
     * Declared in the order UPCOMING, LIVE, FINAL, so ordinal() and compareTo follow that order.
     */
    public enum GameState {
        UPCOMING, LIVE, FINAL
    }

    private String id;
    /**
     * False by default, so a new UIGame counts as a non-game event until setGame(true) is called.
     */
    private boolean game;
    /**
     * Both teams stay null until set, so callers reading them for a non-game must allow for null.
     */
    private Team homeTeam;
    private Team awayTeam;
    private String eventName;
    private GameState gameState;
    private String dateString;
    private String period;
    private String sportName;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    /**
     * True for a game between teams, false for another kind of event.
     */
    public boolean isGame() {
        return game;
    }

    public void setGame(boolean game) {
        this.game = game;
    }

    public Team getHomeTeam() {
        return homeTeam;
    }

    public void setHomeTeam(Team homeTeam) {
        this.homeTeam = homeTeam;
    }

    public Team getAwayTeam() {
        return awayTeam;
    }

    public void setAwayTeam(Team awayTeam) {
        this.awayTeam = awayTeam;
    }

    public String getEventName() {
        return eventName;
    }

    public GameState getGameState() {
        return gameState;
    }

    public void setGameState(GameState gameState) {
        this.gameState = gameState;
    }

    public String getDateString() {
        return dateString;
    }

    public String getPeriod() {
        return period;
    }

    public String getSportName() {
        return sportName;
    }

    /**
     * Immutable pair of a team code and display name.
     */
    public static class Team {
        private final String code;
        private final String name;

        public Team(String code, String name) {
            this.code = code;
            this.name = name;
        }

        public String getCode() {
            return code;
        }

        public String getName() {
            return name;
        }
    }
}
