// Stand-in for the live-class kit's com.gensee.entity.NotificationEntity (not served): the number of
// unread school notifications.
package com.gensee.entity;

public class NotificationEntity extends BaseEntity {
    private final int counts;

    public NotificationEntity(int code, String message, int counts) {
        super(code, message);
        this.counts = counts;
    }

    public int getCounts() {
        return counts;
    }
}
