package com.garlavo.services.response;

import com.garlavo.services.ServiceResponse;

/**
 * Response of the programs of a category request: code and data.
 */
public class NLSCategoryProgramsResponse extends ServiceResponse {
}
