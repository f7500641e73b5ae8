/*
 * Wraps the platform event-monitoring stream so callers open a stream for an event id, set
 * parameters on it, send it and close it. EventStreamF holds the underlying stream, and the static
 * helpers unwrap it; a null wrapper makes closing a no-op and sending return false.
 */
package com.android.contacts.hwsdk;

import com.huawei.android.util.IMonitorEx;

/**
 * IMonitorF
 */
public class IMonitorF {

    public static EventStreamF openEventStream(int eventId) {
        IMonitorEx.EventStreamEx eventStreamEx = IMonitorEx.openEventStream(eventId);
        return new EventStreamF(eventStreamEx);
    }

    public static void closeEventStream(EventStreamF eventStream) {
        if (eventStream != null) {
            IMonitorEx.closeEventStream(eventStream.getEventStream());
        }
    }

    public static boolean sendEvent(EventStreamF eventStream) {
        return eventStream == null ? false : IMonitorEx.sendEvent(eventStream.getEventStream());
    }

    /**
     * EventStreamF
     */
    public static class EventStreamF {
        private IMonitorEx.EventStreamEx mEventStream;

        protected EventStreamF(IMonitorEx.EventStreamEx eventStreamEx) {
            mEventStream = eventStreamEx;
        }

        protected IMonitorEx.EventStreamEx getEventStream() {
            return mEventStream;
        }

        /**
         * Returns this so setParam calls can be chained; the wrapped stream is passed to its own
         * setParam as the first argument.
         */
        public EventStreamF setParam(short paramId, long paramValue) {
            mEventStream.setParam(mEventStream, paramId, paramValue);
            return this;
        }

        public EventStreamF setParam(short paramId, String paramValue) {
            mEventStream.setParam(mEventStream, paramId, paramValue);
            return this;
        }
    }
}
