// Stand-in for the live-class SDK's com.gensee.common.ServiceType (not served): the room types.
package com.gensee.common;

public enum ServiceType {
    WEBCAST, TRAINING
}
