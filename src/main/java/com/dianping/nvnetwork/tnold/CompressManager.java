/*
 * Turns a request into an encoded secure packet. It picks an encoder and a compressor from the
 * tunnel's compress type and the request's host, fills a SecureProtocolData from the request, runs
 * both, records timing and optional size stats, and hands the packet to the tunnel's secure codec.
 * Any exception on that path rebuilds the packet with the default pair, and an HPACK failure
 * switches compression off for the rest of this manager's life. The chosen pair is kept in
 * instance fields between selection and use, so compressRequest is synchronized to keep both steps
 * together.
 */
package com.dianping.nvnetwork.tnold;

import com.dianping.nvnetwork.RequestParams;
import com.dianping.nvnetwork.tnold.zip.Compressor;
import com.dianping.nvnetwork.tnold.zip.CompressorFactory;
import com.dianping.nvnetwork.tnold.zip.CompressStats;
import com.dianping.nvnetwork.tnold.zip.Encoder;
import com.dianping.nvnetwork.tnold.zip.gzip.GzipEncodeException;
import com.dianping.nvnetwork.tnold.zip.hpack.HpackCompressException;
import com.dianping.nvnetwork.tunnel.Encrypt.SecureProtocolData;
import com.dianping.nvnetwork.tunnel.protocol.SecureProtocol;
import com.dianping.nvtunnelkit.logger.LoggerFactory;
import com.dianping.nvtunnelkit.logger.TunnelLog;

import java.net.MalformedURLException;
import java.net.URL;
import java.nio.ByteBuffer;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;

public class CompressManager<C extends TNBaseConnection> {
    private static final String TAG = LoggerFactory.createTag("TNCompressManager");
    /**
     * The type 0 and type 2 pairs are static and shared by every manager, while the type 3 encoder
     * is created per instance in the constructor.
     */
    private static final Encoder defaultEncoder = CompressorFactory.createEncoder(0);
    private static final Compressor defaultCompressor = CompressorFactory.createCompressor(0);
    private static final Encoder altEncoder = CompressorFactory.createEncoder(2);
    private static final Compressor altCompressor = CompressorFactory.createCompressor(2);
    private final Encoder mode3Encoder;
    private final TunnelConnection<C> tunnel;
    /**
     * Not final, because disableCompression also turns stats off for later requests.
     */
    private boolean statsEnabled;
    private final Set<String> bypassHosts;
    /**
     * Set once by disableCompression and never cleared here; once it is true, selectCompression
     * always takes the default path.
     */
    private final AtomicBoolean disabled;
    /**
     * Chosen per request by selectCompression and read right after in compressRequest, both under
     * the compressRequest lock.
     */
    private Encoder activeEncoder;
    private Compressor activeCompressor;

    CompressManager(TunnelConnection<C> tunnel) {
        this.statsEnabled = tunnel.getCompressConfig().statsEnabled;
        this.mode3Encoder = CompressorFactory.createEncoder(3);
        List<String> hosts = tunnel.getCompressConfig().bypassHosts;
        // Copied into a HashSet for lookup by equality; a null list gives an empty set, so no host
        // is bypassed.
        this.bypassHosts = hosts == null ? new HashSet<>() : new HashSet<>(hosts);
        this.disabled = new AtomicBoolean(false);
        this.tunnel = tunnel;
    }

    /**
     * Sets payload.method and the active pair. Modes 1 or 2 take the alt encoder, modes 3, 4 or
     * 104 take the type 3 encoder, and any other mode takes the default encoder. Modes 2, 4 or 5
     * take the alt compressor, and any other mode takes the default. For example, mode 4 gives the
     * type 3 encoder with the alt compressor.
     */
    private void selectCompression(RequestParams payload) {
        int mode = tunnel.getCompressType();
        if (mode != 0 && !disabled.get()) {
            try {
                // An unparsable tag lands in the catch and falls through to the defaults below
                // with method 0.
                String host = new URL(payload.tag).getHost();
                if (bypassHosts.contains(host)) {
                    payload.method = 0;
                    activeEncoder = defaultEncoder;
                    activeCompressor = defaultCompressor;
                    return;
                }
                payload.method = (byte) mode;
                activeEncoder = (mode == 1 || mode == 2) ? altEncoder
                        : (mode == 3 || mode == 4 || mode == 104) ? mode3Encoder : defaultEncoder;
                activeCompressor = (mode == 2 || mode == 4 || mode == 5) ? altCompressor : defaultCompressor;
                return;
            } catch (MalformedURLException e) {
                // 解析失败，使用默认配置
            }
        }
        payload.method = 0;
        activeEncoder = defaultEncoder;
        activeCompressor = defaultCompressor;
    }

    private ByteBuffer encodeSecureData(SecureProtocolData secureData) {
        return tunnel.getSecureCodec().encode(secureData);
    }

    /**
     * Runs from compressRequest's catch with the lock still held, and any exception thrown here
     * escapes to the caller.
     */
    private ByteBuffer fallbackCompress(Exception ex, RequestParams payload) throws Exception {
        CompressReporter.reportException(statsEnabled, ex);

        // Only an HPACK failure disables compression for later requests; a gzip failure falls back
        // for this request alone.
        if (ex instanceof HpackCompressException) {
            disableCompression();
        } else if (ex instanceof GzipEncodeException) {
            // gzip failures need no extra handling
        }

        com.dianping.nvtunnelkit.ext.TunnelMonitor.getInstance().report(0L, "shark_compress_exp", 0, 2, -1, 0, 0, 0, null, null);
        payload.method = 0;

        SecureProtocolData secureData = buildSecureData(payload);
        secureData.securePayload = defaultEncoder.encode(payload, statsEnabled);
        secureData.source = defaultCompressor.compress(payload, statsEnabled);

        return encodeSecureData(secureData);
    }

    private void disableCompression() {
        // compareAndSet makes the switch-off and the onCompressDisabled callback happen at most
        // once, even when several failures arrive.
        if (disabled.compareAndSet(false, true)) {
            activeEncoder = defaultEncoder;
            activeCompressor = defaultCompressor;
            statsEnabled = false;
            tunnel.onCompressDisabled();
        }
    }

    private SecureProtocolData buildSecureData(RequestParams payload) {
        Objects.requireNonNull(payload);
        SecureProtocolData secureData = new SecureProtocolData();
        secureData.id = payload.url;
        secureData.isSecure = payload.retry;
        secureData.macFlag = payload.tunnel;
        // Holds the HTTP_REQUEST packet type when useCache is set, and otherwise the request
        // priority cast to int.
        secureData.flag = payload.useCache ? SecureProtocol.DataPacketType.HTTP_REQUEST.getType() : (int) payload.priority;
        return secureData;
    }

    synchronized ByteBuffer compressRequest(RequestParams payload) throws Exception {
        try {
            selectCompression(payload);

            SecureProtocolData secureData = buildSecureData(payload);

            long beginTime = System.currentTimeMillis();
            // The start time is stored negated, so adding System.nanoTime() later yields the
            // elapsed nanoseconds directly.
            long compressBeginNano = -System.nanoTime();

            secureData.securePayload = activeEncoder.encode(payload, statsEnabled);
            secureData.source = activeCompressor.compress(payload, statsEnabled);
            secureData.zip = payload.method;

            long compressCostNano = compressBeginNano + System.nanoTime();
            tunnel.recordCost(payload, null, compressCostNano, 0, tunnel.getCompressCostType());

            // Sizes are the encoder's and the compressor's input and output bytes summed, read
            // from their stats after this request.
            if (statsEnabled) {
                long finishTime = System.currentTimeMillis();
                CompressStats encoderStats = activeEncoder.getStats();
                CompressStats compressorStats = activeCompressor.getStats();
                CompressReporter.reportCompress(true, payload.method, beginTime, finishTime,
                        encoderStats.inputBytes + compressorStats.inputBytes,
                        encoderStats.outputBytes + compressorStats.outputBytes);
            }

            long encodeBeginNano = -System.nanoTime();
            ByteBuffer encodedBuffer = encodeSecureData(secureData);
            long encodeCostNano = encodeBeginNano + System.nanoTime();
            // Compression cost uses the tunnel's compress cost type, while secure encoding cost is
            // recorded separately with type 1.
            tunnel.recordCost(payload, null, encodeCostNano, 0, (byte) 1);

            return encodedBuffer;
        } catch (Exception ex) {
            TunnelLog.log(TAG, "Request compress exception", ex);
            return fallbackCompress(ex, payload);
        }
    }
}
