package com.garlavo.services.response;

import com.garlavo.services.ServiceResponse;

/**
 * Response of the end-session (logout) request: code and data.
 */
public class NLSEndSessionResponse extends ServiceResponse {
}
