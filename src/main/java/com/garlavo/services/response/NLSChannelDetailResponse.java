package com.garlavo.services.response;

/**
 * Response of the channel detail request: code, data and the channel's detail.
 */
public class NLSChannelDetailResponse extends DetailResponse {
}
