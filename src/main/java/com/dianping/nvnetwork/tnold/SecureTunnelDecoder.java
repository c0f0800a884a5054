/*
 * Decodes secure tunnel frames from a ByteBuffer into one SecureProtocolData per decoder. The
 * constructor's mode decides whether that data object exists: only mode 1 allocates it, so the
 * parsing methods and getSecureId expect a mode 1 decoder. readSecureHeader fills the four header
 * fields, readSecureId pulls the id out of a length-prefixed JSON block once, and parsePayload
 * splits a frame into its JSON text and the trailing byte array.
 */
package com.dianping.nvnetwork.tnold;

import android.text.TextUtils;

import com.dianping.nvnetwork.tunnel.Encrypt.SecureProtocolData;
import com.dianping.nvtunnelkit.logger.TunnelLog;

import java.nio.ByteBuffer;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * convert the message data from {@link ByteBuffer} to {@link SecureProtocolData}
 */
public class SecureTunnelDecoder {

    private int status;
    private int frameLength;
    /**
     * Present only when mode is 1; otherwise null and getSecureId returns null.
     */
    private SecureProtocolData secureData;
    private int mode;
    private long startTime;
    private long endTime;

    public SecureTunnelDecoder(int mode){
        this.mode = mode;
        // mode 1 carries secure protocol data
        if(mode == 1){
            secureData = new SecureProtocolData();
        }else{
            // Non-secure modes start with a frame length of 1 instead of allocating secure data.
            frameLength = 1;
        }
    }

    public SecureTunnelDecoder(int mode, long startTime, long endTime){
        this(mode);
        this.startTime = startTime;
        this.endTime = endTime;
    }

    public SecureProtocolData getSecureData() {
        return secureData;
    }

    public int getStatus() {
        return status;
    }

    public long getStartTime(){
        return startTime;
    }

    public int getMode() {
        return mode;
    }

    public String getSecureId(){
        return secureData == null ? null : secureData.id;
    }

    void parsePayload( ByteBuffer reader){
        // Frame length is the buffer's whole capacity, not what is left after the current
        // position; a null buffer gives 0 and returns at once.
        frameLength = reader == null ? 0: reader.capacity();

        if(frameLength <= 0 || reader.remaining() < 2){
            return;
        }
        // Two bytes are needed for the signed JSON length; a negative length or one longer than
        // the bytes left drops the frame unparsed.
        short jsonLength = reader.getShort();
        if (jsonLength < 0 || jsonLength > reader.remaining()) {
            return;
        }
        if (jsonLength > 0) {
            // If readSecureId already stored the JSON text, the block is skipped by moving the
            // position rather than parsed twice.
            if (secureData.payload == null) {
                byte[] bytes = new byte[jsonLength];
                reader.get(bytes, 0, jsonLength);
                secureData.noSecureLength = jsonLength;
                secureData.payload = new String(bytes);
                try {
                    JSONObject jsonObject = new JSONObject(secureData.payload);
                    if (jsonObject.has("z")) {
                        secureData.zip = jsonObject.getInt("z");
                    }
                } catch (JSONException je) {
                    TunnelLog.logException(je);
                }
            } else {
                reader.position(reader.position() + jsonLength);
            }
        }
        // Trailing bytes are whatever the capacity leaves after the 2-byte length and the JSON,
        // e.g. capacity 100 and jsonLength 30 give 68 bytes for array, copied only if that many
        // remain.
        int remaingin = frameLength - jsonLength - 2;
        if (remaingin > 0 && remaingin <= reader.remaining()) {
            byte[] bytes = new byte[remaingin];
            reader.get(bytes, 0, remaingin);
            secureData.array = bytes;
        }
    }

    void readSecureHeader( ByteBuffer reader) {
        // Each header byte is masked to 0..255; for isSecure only the lowest bit of the fourth
        // byte counts.
        this.secureData.version = reader.get() & 0xff;
        this.secureData.deviceType = reader.get() & 0xff;
        this.secureData.flag = reader.get() & 0xff;
        this.secureData.isSecure = (reader.get() & 0x01) == 0x01;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    String readSecureId( ByteBuffer reader) {
        if ( secureData == null) {
            return null;
        }
        // The id is parsed only once; after it is set, later calls return it without reading from
        // the buffer.
        if ( TextUtils.isEmpty( secureData.id)) {
            // At least 4 bytes must remain, more than the 2-byte length alone, before the length
            // is read.
            if ( reader.remaining() < 4) {
                return null;
            }
            try {
                short payloadLegngth = reader.getShort();
                if (payloadLegngth > 0) {
                    if (reader.remaining() >= payloadLegngth) {
                        byte[] payload = new byte[payloadLegngth];
                        reader.get(payload, 0, payload.length);
                        secureData.payload = new String(payload);
                        JSONObject jsonObject = new JSONObject( secureData.payload);
                        secureData.id = jsonObject.optString("i", null);
                        secureData.zip = jsonObject.optInt("z", -1);
                        secureData.noSecureLength = payloadLegngth;
                    }
                }
            } catch (JSONException je) {
                TunnelLog.logException(je);
            } catch (Throwable t) { }
        }
        return secureData.id;
    }
}
