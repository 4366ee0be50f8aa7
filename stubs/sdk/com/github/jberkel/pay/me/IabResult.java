/* Stand-in for the pay-me billing helper (see IabHelper): the outcome of a store request. */
package com.github.jberkel.pay.me;

public class IabResult {
    private final Response response;

    public IabResult(Response response) {
        this.response = response;
    }

    public Response getResponse() {
        return response;
    }

    public boolean isSuccess() {
        return response == Response.OK;
    }

    public boolean isFailure() {
        return !isSuccess();
    }
}
