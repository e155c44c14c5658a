/*
 * Fetches a program's details through a ServiceCall and turns the response's flat detail map into
 * a UIProgram for the callback. loadProgram hands this loader to each ServiceCall, and destroy
 * cancels the requests in the shared Volley queue whose tag is this loader. Call destroy when the
 * screen that started a load goes away.
 */
package com.garlavo.app.template.presenter;

import android.text.TextUtils;

import com.garlavo.app.core.bean.UIProgram;
import com.garlavo.app.core.presenter.ServiceCall;
import com.garlavo.common.volley.RequestManager;
import com.garlavo.engine.ui.request.Callback;
import com.garlavo.services.request.ProgramDetailsRequest;
import com.garlavo.services.response.NLSProgramDetailsResponse;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

/**
 * Loads a program's details.
 */
public class ProgramLoader {

    public void loadProgram(Callback<UIProgram> callback, String id) {
        new ServiceCall<NLSProgramDetailsResponse, UIProgram>(new ProgramDetailsRequest(id), this, callback) {
            @Override
            protected UIProgram result(NLSProgramDetailsResponse response) {
                // Only a "success" code with a detail map yields a program. Any other code,
                // including a null one, or a missing detail gives null instead.
                return TextUtils.equals("success", response.getCode()) && response.getDetail() != null
                        ? toProgram(response.getDetail()) : null;
            }
        }.send();
    }

    private static UIProgram toProgram(Map<String, String> detail) {
        UIProgram program = new UIProgram();
        program.setId(detail.get("id"));
        program.setName(detail.get("name"));
        program.setDescription(detail.get("description"));
        program.setImageUrl(detail.get("image"));
        program.setBigImageUrl(detail.get("bigImage"));
        // A missing or malformed date becomes null, so the rest of the mapping still completes.
        program.setReleaseDate(parseDate(detail.get("releaseDate")));
        // Boolean.parseBoolean gives false for a missing key, so an absent flag reads as off; only
        // "true", in any case, turns it on.
        program.setDrm(Boolean.parseBoolean(detail.get("drm")));
        program.setDvr(Boolean.parseBoolean(detail.get("dvr")));
        return program;
    }

    /**
     * "yyyy-MM-dd'T'HH:mm:ss'Z'" in UTC; null when missing or malformed.
     */
    private static Date parseDate(String text) {
        if (text == null) {
            return null;
        }
        // A new format is built on each call because SimpleDateFormat keeps mutable state. The 'Z'
        // is matched as a literal and not read as an offset, which is why the zone is fixed to UTC
        // below.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        try {
            return format.parse(text);
        } catch (java.text.ParseException e) {
            return null;
        }
    }

    public void destroy() {
        RequestManager.getInstance().cancelAll(this);
    }
}
