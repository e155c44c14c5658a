package com.garlavo.services.response;

/**
 * Response of the game detail request: code, data and the game's detail.
 */
public class NLSGameDetailResponse extends DetailResponse {
}
