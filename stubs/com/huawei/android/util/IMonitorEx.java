/*
 * Stand-in for the Huawei framework class com.huawei.android.util.IMonitorEx, which no registry
 * serves: events for Huawei's iMonitor fault-reporting service. The host has none: an event's
 * parameters are collected and a sent event is written to the log.
 */
package com.huawei.android.util;

import android.util.Log;

import java.util.LinkedHashMap;
import java.util.Map;

public class IMonitorEx {
    public static class EventStreamEx {
        final int mEventId;
        final Map<Short, Object> mParams = new LinkedHashMap<>();

        EventStreamEx(int eventId) {
            mEventId = eventId;
        }

        public EventStreamEx setParam(EventStreamEx stream, short paramId, long value) {
            stream.mParams.put(paramId, value);
            return stream;
        }

        public EventStreamEx setParam(EventStreamEx stream, short paramId, String value) {
            stream.mParams.put(paramId, value);
            return stream;
        }
    }

    public static EventStreamEx openEventStream(int eventId) {
        return new EventStreamEx(eventId);
    }

    public static void closeEventStream(EventStreamEx stream) {
        stream.mParams.clear();
    }

    public static boolean sendEvent(EventStreamEx stream) {
        Log.d("IMonitorEx", "event " + stream.mEventId + " " + stream.mParams);
        return true;
    }
}
