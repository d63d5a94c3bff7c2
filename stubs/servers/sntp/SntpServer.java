// Stand-in for the SNTP server the mediation clock syncs with: answers SNTP (RFC 4330) requests
// over UDP on 127.0.0.1, from this machine's clock shifted by a chosen offset. start() points the
// setting `tapsell.ntp.host` at it.
package servers.sntp;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.nio.ByteBuffer;

public final class SntpServer implements AutoCloseable {
    private static final long SECONDS_1900_TO_1970 = 2208988800L;

    private final DatagramSocket socket;
    private final long offsetMs;
    private final Thread thread;

    private SntpServer(long offsetMs) throws IOException {
        this.offsetMs = offsetMs;
        socket = new DatagramSocket(0, InetAddress.getLoopbackAddress());
        thread = new Thread(this::serve, "sntp-stand-in");
        thread.setDaemon(true);
        thread.start();
    }

    /** Starts a server whose clock runs offsetMs ahead of this machine's. */
    public static SntpServer start(long offsetMs) throws IOException {
        SntpServer server = new SntpServer(offsetMs);
        System.setProperty("tapsell.ntp.host", server.address());
        return server;
    }

    public String address() {
        return "127.0.0.1:" + socket.getLocalPort();
    }

    private void serve() {
        byte[] in = new byte[48];
        while (!socket.isClosed()) {
            try {
                DatagramPacket request = new DatagramPacket(in, in.length);
                socket.receive(request);
                long receiveMs = System.currentTimeMillis() + offsetMs;
                if (request.getLength() < 48 || (in[0] & 0x7) != 3) continue;
                ByteBuffer out = ByteBuffer.allocate(48);
                int version = (in[0] >> 3) & 0x7;
                out.put(0, (byte) ((version << 3) | 4)); // no leap warning, server mode
                out.put(1, (byte) 1);                    // stratum 1: own reference clock
                out.put(2, in[2]);
                out.put(3, (byte) -20);
                out.putInt(12, 0x4c4f434c);              // reference id "LOCL"
                putTimestamp(out, 16, receiveMs);
                out.put(24, in, 40, 8);                  // originate = the client's transmit time
                putTimestamp(out, 32, receiveMs);
                putTimestamp(out, 40, System.currentTimeMillis() + offsetMs);
                socket.send(new DatagramPacket(out.array(), 48, request.getSocketAddress()));
            } catch (IOException e) {
                if (socket.isClosed()) return;
            }
        }
    }

    private static void putTimestamp(ByteBuffer buffer, int offset, long unixMs) {
        long seconds = unixMs / 1000 + SECONDS_1900_TO_1970;
        long fraction = (unixMs % 1000) * 0x100000000L / 1000;
        buffer.putInt(offset, (int) seconds);
        buffer.putInt(offset + 4, (int) fraction);
    }

    @Override
    public void close() {
        socket.close();
    }

    public static void main(String[] args) throws Exception {
        SntpServer server = start(args.length > 0 ? Long.parseLong(args[0]) : 0L);
        System.out.println("SNTP stand-in on " + server.address());
        server.thread.join();
    }
}
