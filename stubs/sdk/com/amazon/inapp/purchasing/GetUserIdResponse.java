/* Stand-in for Amazon In-App Purchasing v1 (see PurchasingManager): the answer to a user check. */
package com.amazon.inapp.purchasing;

public class GetUserIdResponse {
    public enum GetUserIdRequestStatus {
        SUCCESSFUL,
        FAILED
    }

    private final GetUserIdRequestStatus status;

    public GetUserIdResponse(GetUserIdRequestStatus status) {
        this.status = status;
    }

    public GetUserIdRequestStatus getUserIdRequestStatus() {
        return status;
    }
}
