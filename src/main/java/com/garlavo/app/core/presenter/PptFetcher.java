/*
 * Sends a publish-point request for a program's id plus optional extra params and hands the
 * answer's data to the callback as PPTParameters; requests are tagged with this fetcher so
 * cancel() and destroy() drop them.
 */
package com.garlavo.app.core.presenter;

import android.text.TextUtils;

import com.garlavo.app.core.bean.PPTParameters;
import com.garlavo.app.core.bean.UIProgram;
import com.garlavo.common.volley.RequestManager;
import com.garlavo.engine.ui.request.Callback;
import com.garlavo.services.ServiceResponse;
import com.garlavo.services.request.PublishPointRequest;

import java.util.Map;

/**
 * Fetches a program's playback parameters from the publish point.
 */
public class PptFetcher {

    /**
     * params, when given, are sent along with the program's id.
     */
    public void fetchPpt(Callback<PPTParameters> callback, UIProgram program, Map<String, String> params) {
        PublishPointRequest request = new PublishPointRequest(program.getId());
        request.putParams(params);
        new ServiceCall<ServiceResponse, PPTParameters>(request, this, callback) {
            @Override
            protected PPTParameters result(ServiceResponse response) {
                // Only a "success" code with data gives parameters; any other answer returns null,
                // which ServiceCall turns into onFailure.
                return TextUtils.equals("success", response.getCode()) && response.getData() != null
                        ? new PPTParameters(response.getData()) : null;
            }
        }.send();
    }

    public void cancel() {
        RequestManager.getInstance().cancelAll(this);
    }

    /**
     * Drops pending fetches the same way cancel() does.
     */
    public void destroy() {
        cancel();
    }
}
