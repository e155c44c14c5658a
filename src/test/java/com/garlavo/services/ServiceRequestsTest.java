/*
 * Checks the service request classes without a network. Each request is built, and check() then
 * asserts its method path, its exact parameter map and that parseResponse on a shared JSON body
 * gives the expected response class with its code and data. Further tests cover the pid and ttl of
 * PCM responses, the geo info of a failedgeo body and the ParseException for bodies that cannot be
 * parsed. Robolectric supplies the Application and Settings.Secure that the device request reads.
 */
package com.garlavo.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import android.app.Application;
import android.provider.Settings;

import com.garlavo.common.parser.exception.ParseException;
import com.garlavo.services.bean.NLSFailedgeoInfo;
import com.garlavo.services.request.*;
import com.garlavo.services.response.*;
import com.garlavo.services.util.ResponseParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class ServiceRequestsTest {

    /**
     * A success body whose data holds k=v and whose detail holds only string values, so the body
     * fits every response type, and DetailResponse types must expose detail as a flat map.
     */
    private static final String BODY = "{\"code\":\"success\",\"data\":{\"k\":\"v\"},\"detail\":{\"name\":\"N\",\"drm\":\"false\"}}";

    /**
     * Pairs consecutive arguments as key and value: map("id", "c1") gives {id=c1}, and no
     * arguments give an empty map; an odd count throws at kv[i + 1].
     */
    private static Map<String, String> map(String... kv) {
        Map<String, String> m = new HashMap<String, String>();
        for (int i = 0; i < kv.length; i += 2) {
            m.put(kv[i], kv[i + 1]);
        }
        return m;
    }

    /**
     * Params are compared with Map.equals, so order is ignored but any extra or missing key fails,
     * and getClass must match exactly, so a subclass fails too.
     */
    private static void check(ServiceRequest<?> r, String method, Map<String, String> params,
                              Class<?> type, String body) throws ParseException {
        assertEquals(method, r.getMethodName());
        assertEquals(params, r.getRequestParams());
        ServiceResponse response = r.parseResponse(body);
        assertEquals(type, response.getClass());
        assertEquals("success", response.getCode());
        assertEquals("v", response.getData("k"));
        // Only DetailResponse types are checked for detail; for the others the body's detail is
        // not asserted.
        if (response instanceof DetailResponse) {
            assertEquals(map("name", "N", "drm", "false"), ((DetailResponse) response).getDetail());
        }
    }

    @Test
    public void contentRequestsGiveTheirPathParamsAndParseTheirResponse() throws ParseException {
        HomeRequest home = new HomeRequest();
        home.putParam("lang", "en");
        CategoryProgramsRequest category = new CategoryProgramsRequest("c1");
        // The page number is expected as the string "2" under the key "pn", next to the id.
        category.setPageNumber(2);
        // Only date and sid are expected in the params, so the second constructor argument does
        // not show up in them.
        GameScheduleRequest schedule = new GameScheduleRequest("2024-03-02", 1);
        schedule.setSid("s1");
        CheckGamesRequest games = new CheckGamesRequest();
        games.setProgramIds(Arrays.asList("1", "2"));
        // An empty league list adds no key, while program ids are joined with commas into "pids".
        games.setLeagueIds(Collections.<String>emptyList());
        ProgramDetailsRequest program = new ProgramDetailsRequest("p1");
        program.putParam("id", "p2");

        check(home, "/home", map("lang", "en"), NLSHomeResponse.class, BODY);
        check(category, "/category", map("id", "c1", "pn", "2"), NLSCategoryProgramsResponse.class, BODY);
        check(new ChannelDetailRequest("ch1"), "/service/channel", map("id", "ch1"), NLSChannelDetailResponse.class, BODY);
        // The game id goes into the path, and no params are sent.
        check(new GameDetailRequest("derby"), "/game/derby", map(), NLSGameDetailResponse.class, BODY);
        check(schedule, "/schedule", map("date", "2024-03-02", "sid", "s1"), NLSGameScheduleResponse.class, BODY);
        // A putParam value wins over the default of the same key.
        check(program, "/service/program", map("id", "p2"), NLSProgramDetailsResponse.class, BODY);
        check(games, "/service/checkgames", map("pids", "1,2"), NLSCheckGamesResponse.class, BODY);
        // A non-success body without detail still parses, and detail is then null.
        assertNull(((NLSProgramDetailsResponse) program.parseResponse("{\"code\":\"notfound\"}")).getDetail());
    }

    @Test
    public void accountRequestsGiveTheirPathParamsAndParseTheirResponse() throws ParseException {
        Application app = RuntimeEnvironment.getApplication();
        // ANDROID_ID is set in Robolectric's settings store so the unlink request reads "dev-42"
        // as deviceid; devicetype is the fixed "8".
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "dev-42");
        check(new DeviceUnlinkRequest(app), "/service/prefupdate/unlinkdevice",
                map("deviceid", "dev-42", "devicetype", "8"), NLSDeviceUnlinkResponse.class, BODY);
        EndSessionRequest logout = new EndSessionRequest();
        logout.putParam("token", "t1");
        check(logout, "/service/logout", map("token", "t1"), NLSEndSessionResponse.class, BODY);
    }

    @Test
    public void pcmRequestsGiveTheirPathParamsAndPidAndTtl() throws ParseException {
        PcmStartRequest start = new PcmStartRequest("tok");
        // The start's defaults are an immutable map; putParam values still join them.
        start.putParam("device", "d1");
        String body = "{\"code\":\"success\",\"data\":{\"pid\":\"p9\",\"ttl\":\"300\",\"k\":\"v\"}}";
        // The constructor's token and the added device must both appear.
        check(start, "/start", map("token", "tok", "device", "d1"), NLSPCMResponse.class, body);
        // Heartbeat and stop put the pid into the path and send no params.
        check(new PcmHeartbeatRequest("p9"), "/pulse/p9", map(), NLSPCMResponse.class, body);
        check(new PcmStopRequest("p9"), "/stop/p9", map(), NLSPCMResponse.class, body);
        NLSPCMResponse response = start.parsePcmResponse(body);
        assertEquals("p9", response.getPid());
        // The ttl arrives as the string "300" and is read as the int 300.
        assertEquals(300, response.getTtl());
        // A data object with no ttl gives a ttl of 0 rather than an exception.
        assertEquals(0, start.parsePcmResponse("{\"code\":\"success\",\"data\":{}}").getTtl());
    }

    @Test
    public void failedGeoBodyGivesGeoInfo() throws ParseException {
        // Each field of the failedgeo data maps to one getter, checked below in order as a single
        // list.
        NLSFailedgeoInfo geo = new HomeRequest().parseResponse("{\"code\":\"failedgeo\",\"data\":{\"ip\":\"10.1.2.3\","
                + "\"geoCoord\":\"1,2\",\"country\":\"ZZ\",\"countryName\":\"Zed\",\"state\":\"S\",\"city\":\"C\","
                + "\"postalCode\":\"P\"}}").getGeoInfo();
        assertEquals(Arrays.asList("10.1.2.3", "1,2", "ZZ", "Zed", "S", "C", "P"), Arrays.asList(geo.getIp(),
                geo.getGeoCoord(), geo.getCountry(), geo.getCountryName(), geo.getState(), geo.getCity(), geo.getPostalCode()));
        // A success body carries no geo info, so getGeoInfo is null.
        assertNull(new HomeRequest().parseResponse(BODY).getGeoInfo());
    }

    @Test
    public void badBodyThrowsParseException() {
        // Covers malformed text, a top-level array, an empty body and a detail whose value is an
        // object.
        for (String body : new String[]{"not json {", "[1,2]", "", "{\"code\":\"success\",\"detail\":{\"a\":{\"b\":1}}}"}) {
            try {
                new ProgramDetailsRequest("p1").parseResponse(body);
                // The message names the body that parsed when it should not have.
                fail(body);
            } catch (ParseException expected) {
                // A body that is not JSON, holds no object or a nested detail is refused.
            }
        }
    }
}
