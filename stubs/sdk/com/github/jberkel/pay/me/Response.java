/* Stand-in for the pay-me billing helper (see IabHelper): the store's response codes. */
package com.github.jberkel.pay.me;

public enum Response {
    OK,
    USER_CANCELED,
    BILLING_UNAVAILABLE,
    ITEM_UNAVAILABLE,
    ITEM_ALREADY_OWNED,
    ITEM_NOT_OWNED
}
