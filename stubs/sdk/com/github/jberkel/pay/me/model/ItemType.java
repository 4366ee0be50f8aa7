/* Stand-in for the pay-me billing helper (see IabHelper): the kind of product. */
package com.github.jberkel.pay.me.model;

public enum ItemType {
    INAPP
}
