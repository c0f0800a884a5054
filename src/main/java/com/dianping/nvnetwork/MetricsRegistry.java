/*
 * Keeps a process-wide map from trace id to NetworkTrace, so separate stages of one request can
 * look up the same record and stamp timings, sizes and a text trace into it. getOrCreate and
 * remove are synchronized on the class, and a null id is treated as the empty string, so all
 * null-id callers share one record. Records stay in the map until remove is called with the same
 * id. Within a NetworkTrace, the nanoTime stamps from markStart, setConnectNanos and
 * markHeaderNanos are the baselines that later durations subtract, so those calls must come first.
 */
package com.dianping.nvnetwork;

import com.dianping.nvnetwork.tunnel2.TunnelConnection;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MetricsRegistry {
    /**
     * Timing fields are volatile so a stamp written on one thread is visible to another; the text
     * trace is a StringBuffer of tokens, each a short code, a value and a '|' separator, e.g.
     * markStart appends "cs", the current millis and "|".
     */
    public static class NetworkTrace {
        private volatile long connectNanos;

        // TransmitStat
        private volatile long startNanos;
        private volatile long transmitStartNanos;
        private volatile long receiveNanos;
        private volatile long transmitDuration;
        private volatile long requestSize;
        private volatile long responseSize;
        private volatile int bitrate;    // bits per second divided by the configured unit
        private volatile int retries;

        // receiveHeaderStat
        private volatile long headerNanos;
        private volatile long headerDuration;

        // receiveBodyStat
        private volatile long inputDuration;
        private volatile long receiveDuration;

        private volatile long encodeNanos;
        private volatile long decodeNanos;

        // Response duration
        private volatile long responseNanos;
        private volatile long responseDuration;

        // shark
        private volatile int sharkDuration;

        // 后台映射时间
        private volatile long serverTime;
        private final String name;
        /**
         * writeTime and startTime hold wall-clock millis from currentTimeMillis, unlike the
         * nanoTime stamps used for the durations.
         */
        private long inputNanos;
        private long writeTime;
        private long startTime;
        private StringBuffer trace = new StringBuffer();
        private int statusCode;

        public NetworkTrace(String name) {
            this.name = name;
        }

        public String currentTimeString() {
            return String.valueOf(System.currentTimeMillis());
        }

        /**
         * Appends the code followed by the current wall-clock millis; any Throwable raised while
         * appending is swallowed so tracing does not interrupt the request path.
         */
        private void appendWithTime(String name) {
            String time = currentTimeString();
            try {
                trace.append(name)
                        .append(time)
                        .append("|");
            } catch (Throwable e) {
            }
        }

        private void appendWithValue(String name, int value) {
            try {
                trace.append(name)
                        .append(value)
                        .append("|");
            } catch (Throwable e) {
            }
        }

        public NetworkTrace setRequestSize(long requestSize) {
            this.requestSize = requestSize;
            return this;
        }

        public NetworkTrace setResponseSize(long responseSize) {
            this.responseSize = responseSize;
            return this;
        }

        /**
         * Also restamps transmitStartNanos and transmitDuration, the same as markTransmitStart.
         * duration is in ns and must be non-zero, otherwise the bitrate is not meaningful.
         */
        public NetworkTrace recordBitrate(long duration, int size) {
            transmitStartNanos = System.nanoTime();
            transmitDuration = transmitStartNanos - startNanos;
            int bitrateUnit = ConfigManager.getInstance().getBitrateUnit();
            // A configured unit of 0 falls back to 1024, so the division below is never by zero.
            if (bitrateUnit == 0) {
                bitrateUnit = 1024;
            }

            // The arithmetic is done in floating point and truncated to int at the end.
            // Example: 1024 bytes over 1_000_000 ns with unit 1024 gives 1024 * 8 * 1000
            // / 1024 = 8000.
            bitrate = (int) (size *
                    8.0 /* Byte -> Bit */ *
                    1000_000_000.0 / duration /* duration unit as 'ns' */ /
                    bitrateUnit /* change unit as kbps/Kbps */);

            return this;
        }

        public NetworkTrace markHeaderNanos() {
            headerNanos = System.nanoTime();
            return this;
        }

        public NetworkTrace setResponseNanos(long nanos) {
            responseNanos = nanos;
            // responseDuration is measured from connectNanos, so setConnectNanos must be called
            // first; otherwise connectNanos is 0 and the duration equals the raw stamp.
            responseDuration = nanos - connectNanos;
            return this;
        }

        public NetworkTrace setEncodeNanos(long nanos) {
            encodeNanos = nanos;
            return this;
        }

        public NetworkTrace setDecodeNanos(long nanos) {
            decodeNanos = nanos;
            return this;
        }

        public NetworkTrace setConnectNanos(long nanos) {
            connectNanos = nanos;
            return this;
        }

        public NetworkTrace setReceiveNanos(long nanos) {
            receiveNanos = nanos;
            // receiveDuration spans from the given stamp to now, while headerDuration spans from
            // markHeaderNanos to the given stamp; without a prior markHeaderNanos, headerNanos is
            // 0 and headerDuration becomes the raw stamp.
            receiveDuration = System.nanoTime() - nanos;
            headerDuration = nanos - headerNanos;
            return this;
        }

        public NetworkTrace parseSharkDuration(Map<String, String> headers) {
            // Reset first so a reused trace cannot keep an old value; a null map, a missing
            // M-SHARK-DURATION header or a non-integer value all leave it at 0, e.g. "abc" gives 0
            // while "12" gives 12.
            sharkDuration = 0;
            if (headers == null) {
                return this;
            }

            String sharkDurationStr = headers.get("M-SHARK-DURATION");
            if (sharkDurationStr == null) {
                return this;
            }

            int duration = 0;
            try {
                duration = Integer.parseInt(sharkDurationStr);
            } catch (NumberFormatException e) {
                // ignore.
            }


            sharkDuration = duration;
            return this;
        }

        public NetworkTrace setRetries(int retries) {
            this.retries = retries;
            return this;
        }

        public NetworkTrace recordStatusCode(int code) {
            appendWithValue("sc", code);
            return this;
        }

        public NetworkTrace setStatusCode(int statusCode) {
            this.statusCode = statusCode;
            appendWithValue("st", statusCode);
            return this;
        }

        public NetworkTrace markTransferFailed() {
            appendWithTime("tf");
            return this;
        }

        public void setServerTime(long serverTime) {
            this.serverTime = serverTime;
        }

        public NetworkTrace markTransmitStart() {
            appendWithTime("ts");
            // transmitDuration is measured from the startNanos set by markStart.
            transmitStartNanos = System.nanoTime();
            transmitDuration = transmitStartNanos - startNanos;

            return this;
        }

        public NetworkTrace markWrite() {
            writeTime = System.currentTimeMillis();
            appendWithTime("tw");
            return this;
        }

        public NetworkTrace markTransmitResult(boolean isSuccess) {
            appendWithTime(isSuccess ? "td" : "tu");
            return this;
        }

        public NetworkTrace recordAttempt(int attempt) {
            // A first attempt adds nothing; only other attempt numbers add an "ac" token, e.g.
            // attempt 2 appends "ac2|".
            if (attempt != 1) {
                appendWithValue("ac", attempt);
            }

            return this;
        }

        public NetworkTrace markStart() {
            startTime = System.currentTimeMillis();
            startNanos = System.nanoTime();
            appendWithTime("cs");
            return this;
        }

        public NetworkTrace recordErrorCode(int code) {
            appendWithValue("ec", code);
            return this;
        }

        public long getRequestSize() {
            // Sizes are reported divided by 1000 with integer truncation, e.g. 2500 gives 2.
            return requestSize / 1000;
        }

        public long getEncodeNanos() {
            // The encode and decode stamps, like most durations below, are divided by 1000, which
            // turns nanoseconds into microseconds.
            return encodeNanos / 1000;
        }

        public long getDecodeNanos() {
            return decodeNanos / 1000;
        }

        public long getResponseSize() {
            return responseSize / 1000;
        }

        public long getHeaderDuration() {
            // Unlike the other durations, header time is divided by 1_000_000, giving whole
            // milliseconds, e.g. 3_500_000 ns gives 3.
            return headerDuration / 1000_000;
        }

        public long getInputDuration() {
            return inputDuration / 1000;
        }

        public long getTransmitDuration() {
            return transmitDuration / 1000;
        }

        public long getReceiveDuration() {
            return receiveDuration / 1000;
        }

        public long getResponseDuration() {
            return responseDuration / 1000;
        }

        public int getSharkDuration() {
            // The stored header value is multiplied by 1000, so a header of 12 is returned as
            // 12000.
            return sharkDuration * 1000;
        }

        public String getTrace() {
            return trace.toString();
        }

        public int getStatusCode() {
            return statusCode;
        }

        public long getHeaderNanos() {
            return headerNanos;
        }

        public double getTransmitLatency() {
            // The division is long division done before widening to double, so the result is whole
            // milliseconds, e.g. 1_999_999 ns gives 1.0.
            return (receiveNanos - transmitStartNanos) / 1000_000;
        }

        public NetworkTrace markHeaderFinish() {
            appendWithTime("hf");
            return this;
        }

        public NetworkTrace markHeaderStart() {
            appendWithTime("hs");
            return this;
        }

        public NetworkTrace markInputFinish() {
            inputNanos = System.nanoTime();
            // inputDuration is measured from startNanos, so markStart must come before this call.
            inputDuration = inputNanos - startNanos;
            appendWithTime("if");
            return this;
        }

        public NetworkTrace appendConnection(String conn) {
            // Unlike the other append methods, this one has no try block, so a failure while
            // appending reaches the caller.
            trace.append("cn")
                    .append(conn)
                    .append("|");
            return this;
        }

        public NetworkTrace appendTunnelInfo(List<TunnelConnection> connections) {
            try {
                trace.append("iv");
                // Iterates while holding the list's own monitor, so writers that also lock the
                // list cannot change it mid-loop; each connection adds "*label_state" after a
                // single "iv" prefix.
                synchronized (connections) {
                    for (TunnelConnection c : connections) {
                        trace.append("*")
                                .append(c.getTraceLabel())
                                .append("_")
                                .append(c.getTraceState());
                    }
                }
                trace.append("|");
            } catch (Throwable e) {
                // ignore
            }

            return this;
        }

        public NetworkTrace appendHosts(List<HostConfig.ExtraEntry> hosts) {
            try {
                // Uses the same "iv" prefix and "*name_value" layout as appendTunnelInfo, but
                // iterates without locking the list.
                trace.append("iv");
                for (HostConfig.ExtraEntry c : hosts) {
                    trace.append("*")
                            .append(c.name)
                            .append("_")
                            .append(c.value);
                }
                trace.append("|");
            } catch (Throwable e) {
                // ignore
            }

            return this;
        }
    }

    /**
     * A plain HashMap guarded only by the synchronized static methods below, with an initial
     * capacity of 64.
     */
    private static final HashMap<String, NetworkTrace> registry = new HashMap<>(64);

    public static synchronized void remove(String traceId) {
        if (traceId == null) {
            traceId = "";
        }
        registry.remove(traceId);
    }

    public static synchronized NetworkTrace getOrCreate(String traceId) {
        if (traceId == null) {
            traceId = "";
        }

        // Lookup and insert happen under one lock, so concurrent callers with the same id receive
        // the same record.
        NetworkTrace rec = registry.get(traceId);
        if (rec == null) {
            rec = new NetworkTrace(traceId);
            registry.put(traceId, rec);
        }

        return rec;
    }
}
