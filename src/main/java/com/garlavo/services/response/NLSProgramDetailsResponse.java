package com.garlavo.services.response;

/**
 * Response of the program detail request: code, data and the program's detail.
 */
public class NLSProgramDetailsResponse extends DetailResponse {
}
