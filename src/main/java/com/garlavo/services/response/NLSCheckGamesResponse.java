package com.garlavo.services.response;

import com.garlavo.services.ServiceResponse;

/**
 * Response of the check-games request: code and data.
 */
public class NLSCheckGamesResponse extends ServiceResponse {
}
