/*
 * Decides whether the signed-in user may play a content: without a sign-in it answers NOT_LOGIN at
 * once, else it sends a publish-point request for the content id through ServiceCall and maps the
 * answer to an AccessResult. Calls are tagged with this checker, so destroy() cancels all of them.
 */
package com.garlavo.app.core.presenter;

import com.garlavo.app.core.application.manager.impl.APIManager;
import com.garlavo.common.volley.RequestManager;
import com.garlavo.engine.ui.request.Callback;
import com.garlavo.services.ServiceResponse;
import com.garlavo.services.request.PublishPointRequest;

/**
 * Asks the publish point whether the signed-in user may play a content.
 */
public class AccessChecker {

    public enum AccessResult {
        ACCESS, NOACCESS, NOT_LOGIN, BLACKOUT
    }

    public static class ContentRequest {
        public enum ContentType {
            VOD
        }

        private final String id;

        /**
         * The publish point is asked by id alone.
         */
        public ContentRequest(ContentType type, String id, String seoName) {
            this.id = id;
        }
    }

    /**
     * NOT_LOGIN without a signed-in user, without a call; else the publish point's answer.
     */
    public void checkAccess(ContentRequest contentRequest, Callback<AccessResult> callback) {
        if (!APIManager.getDefault().isAuthenticated()) {
            // The callback still gets onStart, with no Request, before the result, so callers see
            // the same order as for a sent call.
            callback.onStart(null);
            callback.onSuccess(AccessResult.NOT_LOGIN, null);
            return;
        }
        new ServiceCall<ServiceResponse, AccessResult>(new PublishPointRequest(contentRequest.id), this, callback) {
            @Override
            protected AccessResult result(ServiceResponse response) {
                // The geo check comes first, so a geo failure gives BLACKOUT whatever the code
                // says.
                if (response.isFailedGeo()) {
                    return AccessResult.BLACKOUT;
                } else if ("noaccess".equals(response.getCode())) {
                    return AccessResult.NOACCESS;
                } else if ("success".equals(response.getCode())) {
                    return AccessResult.ACCESS;
                }
                // Any other code yields null, which ServiceCall reports as onFailure.
                return null;
            }
        }.send();
    }

    public void destroy() {
        RequestManager.getInstance().cancelAll(this);
    }
}
