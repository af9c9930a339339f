package com.elbebex.push.dynamic.connection;

import java.util.Map;

/**
 * The kinds of message sequence: a user's own (sequence type 0) and global ones (type 1).
 */
public enum MessagePriority {
    User_Message(0),
    Global_Message(1);

    private final int priority;

    MessagePriority(int priority) {
        this.priority = priority;
    }

    public int getPriority() {
        return priority;
    }

    /** 0 when both maps hold the same sequence for every kind, else 1. */
    public static int compare(Map<Integer, Integer> a, Map<Integer, Integer> b) {
        for (MessagePriority m : values()) {
            Integer x = a.get(m.priority);
            Integer y = b.get(m.priority);
            if (x == null ? y != null : !x.equals(y)) {
                return 1;
            }
        }
        return 0;
    }
}
