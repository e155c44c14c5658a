package com.garlavo.app.core.application.manager.impl;

import android.app.Application;
import android.text.TextUtils;

import com.garlavo.app.core.application.manager.BaseManager;
import com.garlavo.app.core.bean.CriteriaSchedule;
import com.garlavo.app.core.bean.UIGame;
import com.garlavo.app.core.bean.UIProgram;
import com.garlavo.engine.application.ApplicationManager;
import com.garlavo.engine.application.manager.ConfigManager;
import com.segment.analytics.Analytics;
import com.segment.analytics.Properties;
import com.segment.analytics.Traits;

import java.util.Locale;

/**
 * Tracks screens and events with Segment.
 */
public class SegmentAnalyticsManager extends BaseManager {

    /**
     * Returns the registered instance of this manager.
     *
     * @return the registered instance of this manager.
     */
    public static SegmentAnalyticsManager getInstance() {
        return (SegmentAnalyticsManager) ApplicationManager.ManagerRegistry.get("app.manager.segmentanalytics");
    }

    /**
     * Sets up the Segment singleton with the key from the "segmentKey" string resource.
     *
     * @param application Application instance to be initialized.
     */
    @Override
    protected void init(Application application) {
        super.init(application);

        // getIdentifier returns 0 when no "segmentKey" string exists; the key then stays "".
        final int stringId = getResources().getIdentifier("segmentKey", "string", application.getPackageName());

        String key = "";
        if (stringId != 0) {
            key = getResources().getString(stringId);
        }

        // Must run before analytics() is first used, so that every call works on this singleton.
        Analytics.setSingletonInstance(new Analytics.Builder(application, key)
                .trackApplicationLifecycleEvents()
                .recordScreenViews()
                .build());
    }

    public void flush() {
        analytics().flush();
    }

    /**
     * Clears the user Segment keeps (id and traits) and starts a new anonymous id.
     */
    public void reset() {
        analytics().reset();
    }

    /**
     * Sends the country and the entitlement for {@code userId} unless it is excluded.
     */
    public void identify(String userId, boolean isPremium) {
        // Empty ids and ids on the excluded list send nothing.
        if (shouldTrack(userId)) {
            Traits traits = new Traits();

            Traits.Address address = new Traits.Address();
            // Country comes from the config parameter "country", not from the device locale.
            address.putCountry(ConfigManager.Settings.getParameter("country"));

            traits.putAddress(address);
            traits.putValue("entitlement", isPremium ? "PREMIUM" : "BASIC");

            analytics().identify(userId, traits, null);
        }
    }

    /**
     * False for null or empty input. Otherwise true unless the input equals, ignoring case, a
     * trimmed entry of the comma list "mvpdFirstName". A list "A, b" excludes "a" and "B". The
     * input itself is not trimmed.
     */
    private boolean shouldTrack(String mvpdName) {
        boolean track = false;
        if (!TextUtils.isEmpty(mvpdName)) {
            track = true;
            String split = ConfigManager.Settings.getString("nl.app.settings", "mvpdFirstName");
            if (!TextUtils.isEmpty(split)) {
                String[] mvpdNames = split.split(",");
                for (String mvpd : mvpdNames) {
                    if (mvpd.trim().equalsIgnoreCase(mvpdName)) {
                        track = false;
                        break;
                    }
                }
            }
        }

        return track;
    }

    /**
     * Identifies a connection type: WIFI or MOBILE
     *
     * @param isWifiConnected is WIFI available
     */
    public void trackConnectionType(boolean isWifiConnected) {
        analytics().identify(new Traits()
                .putValue("connectionType", isWifiConnected ? "WIFI" : "MOBILE"));
    }

    /**
     * Each tracker passes a fixed string. "Highlight videos" and "Highlight Video" differ in case
     * and number, so they are separate values.
     */
    public void trackHome() {
        analytics().screen("Home");
    }

    public void trackCalendar() {
        analytics().screen("Calendar");
    }

    public void trackHighlightVideos() {
        analytics().screen("Highlight videos");
    }

    public void trackHighlightVideo() {
        analytics().screen("Highlight Video");
    }

    public void trackNews() {
        analytics().screen("News");
    }

    public void trackStats() {
        analytics().screen("Stats");
    }

    public void trackSettings() {
        analytics().screen("Settings");
    }

    public void trackRegister() {
        analytics().screen("Register");
    }

    public void trackNotifications() {
        analytics().screen("Notifications");
    }

    public void trackAppInfo() {
        analytics().screen("App info");
    }

    public void trackTermsAndConditions() {
        analytics().screen("Terms and conditions");
    }

    public void trackPrivacyPolicy() {
        analytics().screen("Privacy policy");
    }


    /**
     * Track "Next matchweek clicked" or "Previous matchweek clicked"
     *
     * @param nextClicked is Next button clicked
     */
    public void trackMatchweekClicked(boolean nextClicked, CriteriaSchedule criteriaSchedule) {
        // criteriaSchedule must not be null.
        Properties properties = new Properties();
        properties.putValue("calendar_date", criteriaSchedule.getDate());
        properties.putValue("championship_id", criteriaSchedule.getLeagueId());
        properties.putValue("championship_name", criteriaSchedule.getLeagueName());
        // Country comes from the device's default locale, not from criteriaSchedule; it is "" when
        // the locale has no country.
        properties.putValue("championship_country", Locale.getDefault().getCountry());

        analytics().track(nextClicked ? "Next matchweek clicked" : "Previous matchweek clicked", properties);
    }

    /**
     * Track "highlight video clicked"
     *
     * @param videoTitle     video title
     * @param videoDuration  video duration
     * @param championshipId championship id
     * @param championshipName championship name
     */
    public void trackHighlightVideoClicked(String videoTitle, String videoDuration, String championshipId, String
            championshipName) {
        Properties properties = new Properties();
        // championship_country comes from the locale.
        properties.putValue("video_title", videoTitle)
                .putValue("video_duration", videoDuration)
                .putValue("championship_id", championshipId)
                .putValue("championship_name", championshipName)
                .putValue("championship_country", Locale.getDefault().getCountry());

        analytics().track("highlight video clicked", properties);
    }

    /**
     * Track "highlight video viewed"
     *
     * @param videoTitle     video title
     * @param videoDuration  video duration
     * @param championshipId championship id
     * @param championshipName championship name
     */
    public void trackHighlightVideoViewed(String videoTitle, String videoDuration, String championshipId, String
            championshipName) {
        Properties properties = new Properties();
        properties.putValue("video_title", videoTitle)
                .putValue("video_duration", videoDuration)
                .putValue("championship_id", championshipId)
                .putValue("championship_name", championshipName)
                .putValue("championship_country", Locale.getDefault().getCountry());

        analytics().track("highlight video viewed", properties);
    }

    /**
     * Track "Event replay clicked"
     *
     * @param matchName      match name
     * @param matchDate      match date
     * @param championshipId championship id
     * @param championshipName championship name
     */
    public void trackEventReplayClicked(String matchName, String matchDate, String championshipId, String
            championshipName) {
        Properties properties = new Properties();
        // Replay events carry no championship_country, unlike highlight and video events.
        properties.putValue("match_name", matchName)
                .putValue("match_date", matchDate)
                .putValue("championship_id", championshipId)
                .putValue("championship_name", championshipName);

        analytics().track("Event replay clicked", properties);
    }

    /**
     * Track "Event replay viewed"
     *
     * @param matchName      match name
     * @param matchDate      match date
     * @param championshipId championship id
     * @param championshipName championship name
     */
    public void trackEventReplayViewed(String matchName, String matchDate, String championshipId, String
            championshipName) {
        Properties properties = new Properties();
        properties.putValue("match_name", matchName)
                .putValue("match_date", matchDate)
                .putValue("championship_id", championshipId)
                .putValue("championship_name", championshipName);

        analytics().track("Event replay viewed", properties);
    }

    /**
     * Track "Promoted event viewed"
     *
     * @param matchName match name
     * @param matchDate match date
     */
    public void trackPromotedEventViewed(String matchName, String matchDate) {
        Properties properties = new Properties();
        properties.putValue("match_name", matchName).putValue("match_date", matchDate);

        analytics().track("Promoted event viewed", properties);
    }

    /**
     * Track "Promoted event clicked"
     *
     * @param matchName match name
     * @param matchDate match date
     */
    public void trackPromotedEventClicked(String matchName, String matchDate) {
        Properties properties = new Properties();
        properties.putValue("match_name", matchName)
                .putValue("match_date", matchDate);
        analytics().track("Promoted event clicked", properties);
    }

    /**
     * Track "News listed"
     */
    public void trackNewsListed() {
        analytics().track("News listed");
    }

    /**
     * Track "News clicked"
     *
     * @param newsDate  news date
     * @param newsTitle news title
     */
    public void trackNewsClicked(String newsDate, String newsTitle) {
        analytics().track("News clicked", new Properties()
                .putValue("news_date", newsDate)
                .putValue("news_title", newsTitle));
    }

    /**
     * Track "News viewed"
     *
     * @param newsDate  news date
     * @param newsTitle news title
     */
    public void trackNewsViewed(String newsDate, String newsTitle) {
        analytics().track("News viewed", new Properties()
                .putValue("news_date", newsDate)
                .putValue("news_title", newsTitle));
    }

    /**
     * Track "Share button Clicked"
     */
    public void trackShareClicked() {
        analytics().track("Share button Clicked");
    }

    /**
     * Track "Video Content started"
     *
     * @param object         Video object to be tracked
     * @param championshipId championship id
     * @param championshipName championship name
     */
    public void trackVideoStarted(Object object, String championshipId, String championshipName) {

        Properties properties = buildVideoProperties(object, championshipId, championshipName);
        // Session id is read from APIManager at each call, not cached.
        properties.putValue("session_id", APIManager.getDefault().getCastSessionID());
        analytics().track("Video Content started", properties);
    }

    /**
     * Track "Video Content finished"
     *
     * @param object         Video object to be tracked
     * @param championshipId championship id
     * @param championshipName championship name
     */
    public void trackVideoFinished(Object object, String championshipId, String championshipName) {

        Properties properties = buildVideoProperties(object, championshipId, championshipName);
        properties.putValue("session_id", APIManager.getDefault().getCastSessionID());
        analytics().track("Video Content finished", properties);
    }

    /**
     * Track "Video Content paused"
     *
     * @param object         Video object to be tracked
     * @param championshipId championship id
     * @param championshipName championship name
     * @param bitrate        bitrate
     * @param userBandwidth  user bandwidth
     * @param position       position
     */
    public void trackVideoPaused(Object object, String championshipId, String championshipName,
                                 int bitrate, long userBandwidth, long position) {

        Properties properties = buildVideoProperties(object, championshipId, championshipName);
        properties.putValue("session_id", APIManager.getDefault().getCastSessionID());
        properties.putValue("bitrate", bitrate);
        properties.putValue("user_bandwidth", userBandwidth);
        properties.putValue("position", position);
        analytics().track("Video Content paused", properties);
    }

    /**
     * Track "Video Content resumed"
     *
     * @param object         Video object to be tracked
     * @param championshipId championship id
     * @param championshipName championship name
     * @param bitrate        bitrate
     * @param userBandwidth  user bandwidth
     * @param position       position
     */
    public void trackVideoResumed(Object object, String championshipId, String championshipName, int bitrate,
                                  long userBandwidth, long position) {

        Properties properties = buildVideoProperties(object, championshipId, championshipName);
        properties.putValue("session_id", APIManager.getDefault().getCastSessionID());
        properties.putValue("bitrate", bitrate);
        properties.putValue("user_bandwidth", userBandwidth);
        properties.putValue("position", position);

        analytics().track("Video Content resumed", properties);
    }

    /**
     * Track "Video Content interrupted"
     *
     * @param object         Video object to be tracked
     * @param championshipId championship id
     * @param championshipName championship name
     * @param bitrate        bitrate
     * @param userBandwidth  user bandwidth
     * @param position       position
     */
    public void trackVideoInterrupted(Object object, String championshipId, String championshipName, int bitrate,
                                      long userBandwidth, long position) {
        Properties properties = buildVideoProperties(object, championshipId, championshipName);
        properties.putValue("session_id", APIManager.getDefault().getCastSessionID());
        properties.putValue("bitrate", bitrate);
        properties.putValue("user_bandwidth", userBandwidth);
        properties.putValue("position", position);

        analytics().track("Video Content interrupted", properties);
    }

    /**
     * Track "Video Content resolution"
     *
     * @param object          Video object to be tracked
     * @param championshipId  championship id
     * @param championshipName championship name
     * @param bitrate         bitrate
     * @param userBandwidth   user bandwidth
     * @param position        position
     * @param newRenditionUrl new resolution
     */
    public void trackVideoResolutionChanged(Object object, String championshipId, String championshipName, int
            bitrate, long userBandwidth, long position, String newRenditionUrl) {
        Properties properties = buildVideoProperties(object, championshipId, championshipName);
        properties.putValue("session_id", APIManager.getDefault().getCastSessionID());
        properties.putValue("bitrate", bitrate);
        properties.putValue("user_bandwidth", userBandwidth);
        properties.putValue("position", position);
        properties.putValue("new_resolution", newRenditionUrl);

        analytics().track("Video Content resolution", properties);
    }

    /**
     * Build Properties media content object.
     *
     * @param object Video object to be tracked.
     * @return Properties instance.
     */
    private Properties buildVideoProperties(Object object, String championshipId, String championshipName) {
        // A UIGame adds team fields only when isGame() is true and the team is non-null. A
        // UIProgram always has livestream false. Any other object, null included, gets only the
        // championship fields.
        Properties properties = new Properties();

        if (object instanceof UIGame) {
            UIGame uiGame = (UIGame) object;
            properties.putValue("video_id", uiGame.getId());

            if (uiGame.isGame()) {
                if (uiGame.getHomeTeam() != null) {
                    properties.putValue("home_team", uiGame.getHomeTeam().getName());
                    properties.putValue("homeTeamId", uiGame.getHomeTeam().getCode());
                }

                if (uiGame.getAwayTeam() != null) {
                    properties.putValue("away_team", uiGame.getAwayTeam().getName());
                    properties.putValue("awayTeamId", uiGame.getAwayTeam().getCode());
                }
            }

            properties.putValue("title", uiGame.getEventName());
            // true only in GameState.LIVE; every other state sends false.
            properties.putValue("livestream", uiGame.getGameState() == UIGame.GameState.LIVE);
            properties.putValue("airdate", uiGame.getDateString());
            properties.putValue("total_length", uiGame.getPeriod());
            properties.putValue("Sport_name", uiGame.getSportName());
        } else if (object instanceof UIProgram) {
            UIProgram uiProgram = (UIProgram) object;
            properties.putValue("video_id", uiProgram.getId());
            properties.putValue("title", uiProgram.getName());
            properties.putValue("livestream", false);
            properties.putValue("airdate", uiProgram.getReleaseDate());
            properties.putValue("total_length", uiProgram.getRunTime());
        }

        // Added last for every object type; none of these keys is set above, so nothing is
        // overwritten.
        properties.putValue("championship_id", championshipId);
        properties.putValue("championship_name", championshipName);
        properties.putValue("championship_country", Locale.getDefault().getCountry());

        return properties;
    }

    /**
     * Returns Analytics instance created by using getApplication().
     *
     * @return Analytics instance created by using getApplication().
     */
    private Analytics analytics() {
        // Looks up the singleton on every call instead of holding a reference.
        return Analytics.with(getApplication());
    }

}
