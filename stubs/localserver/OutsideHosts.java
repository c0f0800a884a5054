// Stand-in for the outside hosts that the SDKs name in fixed addresses (text packages, offline
// packages, photo storage, log switches, push token): one HTTP proxy on a loopback port, set as
// the JVM's proxy (http.proxyHost / https.proxyHost and their ports), that hands each request or
// tunnel for a routed host name on to the local stand-in answering for it; other names get 502,
// loopback stays direct. Tunnels to port 443 are TLS: it answers them with a certificate for the
// host name, signed by a CA made at start that the JVM's trust store (javax.net.ssl.trustStore)
// holds, and passes the plain stream on.
package localserver;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.Signature;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

public final class OutsideHosts {
    private static final char[] PASSWORD = "standin".toCharArray();
    private static final byte[] ECDSA_SHA256 = {0x30, 0x0a, 0x06, 0x08, 0x2a, (byte) 0x86, 0x48, (byte) 0xce, 0x3d, 0x04, 0x03, 0x02};
    private static final long DAY = 24L * 3600 * 1000;
    private static OutsideHosts instance;

    private final ServerSocket server;
    private final Map<String, Integer> routes = new ConcurrentHashMap<>();
    private final Map<String, SSLSocketFactory> tls = new ConcurrentHashMap<>();
    private final AtomicLong serial = new AtomicLong(System.currentTimeMillis());
    private final KeyPair caKey;
    private final KeyPair hostKey;
    private final X509Certificate ca;

    /**
     * Starts the hosts once per JVM and makes them the JVM's HTTP proxy and trust store; call it
     * before the app starts, so that the app's own start reaches the stand-ins and its TLS clients
     * trust them (the default TLS context reads the trust store once).
     */
    public static synchronized OutsideHosts start() throws IOException, GeneralSecurityException {
        if (instance == null) {
            instance = new OutsideHosts();
        }
        return instance;
    }

    private OutsideHosts() throws IOException, GeneralSecurityException {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("EC");
        generator.initialize(256);
        caKey = generator.generateKeyPair();
        hostKey = generator.generateKeyPair();
        ca = certificate("Outside hosts stand-in CA", caKey.getPublic(), null);
        KeyStore trust = KeyStore.getInstance("PKCS12");
        trust.load(null, null);
        trust.setCertificateEntry("ca", ca);
        File store = File.createTempFile("outside-hosts", ".p12");
        store.deleteOnExit();
        try (OutputStream out = new FileOutputStream(store)) {
            trust.store(out, PASSWORD);
        }
        server = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
        Thread accept = new Thread(() -> {
            while (!server.isClosed()) {
                try {
                    Socket client = server.accept();
                    daemon(() -> serve(client), "outside-host");
                } catch (IOException e) {
                    return;
                }
            }
        }, "outside-hosts");
        accept.setDaemon(true);
        accept.start();
        System.setProperty("javax.net.ssl.trustStore", store.getAbsolutePath());
        System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
        System.setProperty("javax.net.ssl.trustStorePassword", new String(PASSWORD));
        for (String scheme : new String[]{"http", "https"}) {
            System.setProperty(scheme + ".proxyHost", "127.0.0.1");
            System.setProperty(scheme + ".proxyPort", String.valueOf(server.getLocalPort()));
        }
    }

    /** Hands connections for each of {@code hosts}, on any port, on to the loopback port {@code port}. */
    public OutsideHosts route(int port, String... hosts) {
        for (String host : hosts) {
            routes.put(host.toLowerCase(Locale.ROOT), port);
        }
        return this;
    }

    /**
     * Serves one proxy client: CONNECT opens a tunnel to the host's stand-in (TLS ended here for
     * port 443); a plain request, its target in absolute form, goes on to the stand-in as it came.
     */
    private void serve(Socket client) {
        try {
            InputStream in = client.getInputStream();
            ByteArrayOutputStream head = new ByteArrayOutputStream();
            while (head.size() < 4 || !head.toString("ISO-8859-1").endsWith("\r\n\r\n")) {
                int c = in.read();
                if (c < 0) {
                    throw new IOException("closed");
                }
                head.write(c);
            }
            String[] request = head.toString("ISO-8859-1").split(" ", 3);
            boolean connect = "CONNECT".equals(request[0]);
            URI target = URI.create(connect ? "tunnel://" + request[1] : request[1]);
            Integer port = target.getHost() == null ? null : routes.get(target.getHost().toLowerCase(Locale.ROOT));
            OutputStream out = client.getOutputStream();
            if (port == null) {
                out.write("HTTP/1.1 502 Bad Gateway\r\nContent-Length: 0\r\nConnection: close\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
                client.close();
                return;
            }
            Socket upstream = new Socket(InetAddress.getLoopbackAddress(), port);
            Socket downstream = client;
            if (!connect) {
                upstream.getOutputStream().write(head.toByteArray());
            } else {
                out.write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
                out.flush();
                if (target.getPort() == 443) {
                    SSLSocket secure = (SSLSocket) factory(target.getHost()).createSocket(client, target.getHost(), 443, true);
                    secure.setUseClientMode(false);
                    downstream = secure;
                }
            }
            Socket from = downstream;
            daemon(() -> pipe(from, upstream), "outside-host-up");
            pipe(upstream, downstream);
        } catch (Exception e) {
            close(client);
        }
    }

    private SSLSocketFactory factory(String host) throws GeneralSecurityException, IOException {
        SSLSocketFactory factory = tls.get(host);
        if (factory == null) {
            KeyStore keys = KeyStore.getInstance("PKCS12");
            keys.load(null, null);
            keys.setKeyEntry("host", hostKey.getPrivate(), PASSWORD,
                    new Certificate[]{certificate(host, hostKey.getPublic(), host), ca});
            KeyManagerFactory managers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            managers.init(keys, PASSWORD);
            SSLContext context = SSLContext.getInstance("TLS");
            context.init(managers.getKeyManagers(), null, null);
            factory = context.getSocketFactory();
            tls.put(host, factory);
        }
        return factory;
    }

    /** The CA's own certificate when {@code host} is null, else one for {@code host} that the CA signs. */
    private X509Certificate certificate(String subject, PublicKey key, String host) throws GeneralSecurityException {
        SimpleDateFormat utc = new SimpleDateFormat("yyMMddHHmmss'Z'", Locale.ROOT);
        utc.setTimeZone(TimeZone.getTimeZone("UTC"));
        long now = System.currentTimeMillis();
        byte[] extension = host == null
                ? der(0x30, der(0x06, new byte[]{0x55, 0x1d, 0x13}), der(0x01, new byte[]{(byte) 0xff}),
                        der(0x04, der(0x30, der(0x01, new byte[]{(byte) 0xff}))))
                : der(0x30, der(0x06, new byte[]{0x55, 0x1d, 0x11}),
                        der(0x04, der(0x30, der(0x82, host.getBytes(StandardCharsets.US_ASCII)))));
        byte[] tbs = der(0x30, der(0xa0, der(0x02, new byte[]{2})), der(0x02, BigInteger.valueOf(serial.incrementAndGet()).toByteArray()),
                ECDSA_SHA256, name("Outside hosts stand-in CA"),
                der(0x30, der(0x17, utc.format(now - DAY).getBytes(StandardCharsets.US_ASCII)),
                        der(0x17, utc.format(now + 365 * DAY).getBytes(StandardCharsets.US_ASCII))),
                name(subject), key.getEncoded(), der(0xa3, der(0x30, extension)));
        PrivateKey signer = caKey.getPrivate();
        Signature signature = Signature.getInstance("SHA256withECDSA");
        signature.initSign(signer);
        signature.update(tbs);
        byte[] signed = signature.sign();
        byte[] bits = new byte[signed.length + 1];
        System.arraycopy(signed, 0, bits, 1, signed.length);
        return (X509Certificate) CertificateFactory.getInstance("X.509")
                .generateCertificate(new ByteArrayInputStream(der(0x30, tbs, ECDSA_SHA256, der(0x03, bits))));
    }

    /** A distinguished name holding one common name. */
    private static byte[] name(String commonName) {
        return der(0x30, der(0x31, der(0x30, der(0x06, new byte[]{0x55, 0x04, 0x03}),
                der(0x0c, commonName.getBytes(StandardCharsets.UTF_8)))));
    }

    /** One DER element: its tag, its length and the parts of its content. */
    private static byte[] der(int tag, byte[]... parts) {
        ByteArrayOutputStream content = new ByteArrayOutputStream();
        for (byte[] part : parts) {
            content.write(part, 0, part.length);
        }
        int n = content.size();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(tag);
        if (n >= 256) {
            out.write(0x82);
            out.write(n >> 8);
        } else if (n >= 128) {
            out.write(0x81);
        }
        out.write(n);
        out.write(content.toByteArray(), 0, n);
        return out.toByteArray();
    }

    private static void pipe(Socket from, Socket to) {
        try {
            InputStream in = from.getInputStream();
            OutputStream out = to.getOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
                out.flush();
            }
        } catch (IOException e) {
            // either side went away
        }
        close(from);
        close(to);
    }

    private static void close(Socket socket) {
        try {
            socket.close();
        } catch (IOException e) {
            // already closed
        }
    }

    private static void daemon(Runnable task, String name) {
        Thread thread = new Thread(task, name);
        thread.setDaemon(true);
        thread.start();
    }
}
