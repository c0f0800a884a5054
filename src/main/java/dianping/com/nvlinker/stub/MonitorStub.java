package dianping.com.nvlinker.stub;

/** What the network stack reports to the monitor. */
public interface MonitorStub {
    void reportWithStrings(long timestamp, String category, int type, int value, int code, int resultType,
            int extraA, int extraB, String extraString, String extra3);

    void reportWithStringsAndResult(long timestamp, String category, int type, int value, int code,
            int resultType, int extraA, int extraB, String extraString, String extra3, int optionValue);

    void flush();
}
