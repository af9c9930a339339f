/*
 * Builds request ids from random UUIDs, unique with high probability and carrying no order.
 */
package com.elbebex.push.dynamic.core.util;

import java.util.UUID;

/**
 * Ids of the local-socket JSON requests.
 */
public final class MessageIds {

    public static String generate() {
        // Gives the 36-character hyphenated form of a random version 4 UUID.
        return UUID.randomUUID().toString();
    }
}
