package com.telralin.crossme.purchases;

/**
 * A store action waiting in the Purchases queue, with the product ID of a purchase.
 */
public class PurchaseAction {
    public enum Type {
        GET_PRICES,
        PURCHASE,
        RESTORE
    }

    private final Type type;
    private final String data;

    public PurchaseAction(Type type) {
        this(type, null);
    }

    public PurchaseAction(Type type, String data) {
        this.type = type;
        this.data = data;
    }

    public Type getType() {
        return type;
    }

    public String getData() {
        return data;
    }
}
