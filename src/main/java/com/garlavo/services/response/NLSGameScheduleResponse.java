package com.garlavo.services.response;

import com.garlavo.services.ServiceResponse;

/**
 * Response of the game schedule request: code and data.
 */
public class NLSGameScheduleResponse extends ServiceResponse {
}
