package com.garlavo.services.response;

import com.garlavo.services.ServiceResponse;

/**
 * Response of the device unlink request: code and data.
 */
public class NLSDeviceUnlinkResponse extends ServiceResponse {
}
