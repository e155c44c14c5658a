package com.garlavo.services.response;

import com.garlavo.services.ServiceResponse;

/**
 * Response of the home page request: code and data.
 */
public class NLSHomeResponse extends ServiceResponse {
}
