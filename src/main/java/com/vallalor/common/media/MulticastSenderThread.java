/*
 * Discovers a platform on the local network by sending one handshake packet over multicast and
 * waiting for a single reply. The decoded TransportEntity is posted under event 3000014, or an
 * empty one on any failure. run encodes the handshake, schedules a one-shot two-second timer, then
 * blocks in MulticastSender.send. If the timer finds the socket still open and no retry used, it
 * closes the socket and sends once more on the timer thread. TransportCodec frames messages as the
 * byte 0x33, a length byte, then a JSON body.
 */
package com.vallalor.common.media;

import com.vallalor.common.entity.TransportEntity;
import com.vallalor.lib.bus.EventBus;
import com.vallalor.lib.cache.AppCache;

import java.net.DatagramPacket;
import java.net.InetAddress;
import java.net.MulticastSocket;
import java.util.Arrays;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 广播发送线程
 */
public class MulticastSenderThread extends Thread {
    private MulticastSender sender;
    /**
     * Scheduled once in run; if the first send finishes within two seconds, the socket is null and
     * the task does nothing.
     */
    private Timer timer = new Timer();

    @Override
    public void run() {
        // 首发握手包
        byte[] handshakeData = TransportCodec.encodeHandshake();
        // Null when the JSON body is 128 bytes or longer; then only an empty result is posted.
        if (handshakeData != null) {
            // 两秒后仍在等待响应则重试一次
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    // 通知最底层组播收发器停止发送,并返回结果
                    if (sender != null) {
                        if (sender.socket != null) {
                            // retryCount limits the timer-driven resend to one.
                            if (sender.retryCount < 1) {

                                // 超出两秒无响应,视为平台断开连接
                                sender.close();
                                // Closing the socket also makes the blocked receive in the first
                                // send throw, so listeners can see empty results from both close()
                                // and that send's catch before the retry's result.
                                ++sender.retryCount;

                                sender.send();
                            }
                        }
                    }
                }
            }, 2000);

            // the LAN group address, unless the setting discovery.address names another (runs and tests: 127.0.0.1)
            sender = new MulticastSender(handshakeData, System.getProperty("discovery.address", "238.61.35.10"), 5213);
            sender.send();
        } else {
            EventBus.getInstance().post(new Object[]{3000014, new TransportEntity()});
        }
    }

    static class MulticastSender {
        private MulticastSocket socket;
        private byte[]          payload;
        private String          address;
        private int             port;
        private int retryCount = 0;

        public MulticastSender(byte[] payload, String address, int port) {
            this.payload = payload;
            this.address = address;
            this.port = port;
        }

        /**
         * 停止发送
         */
        public void close() {
            if (socket != null) {
                try {
                    socket.close();
                } catch (Exception e) {
                    // ignore
                } finally {
                    socket = null;
                }

                // 消息通知无响应
                EventBus.getInstance().post(new Object[]{3000014, new TransportEntity()});
            }
        }

        /**
         * 立即发送
         */
        public void send() {
            MulticastSocket own = null;
            try {
                InetAddress inetAddress = InetAddress.getByName(address);
                DatagramPacket packet = new DatagramPacket(payload, 0, payload.length, inetAddress, port);
                // Binds local port 6666. own remembers this call's socket so that finally closes
                // it only if the timer has not already replaced it.
                socket = own = new MulticastSocket(6666);
                socket.setTimeToLive(16);

                socket.send(packet);

                // The reply buffer is 127 bytes, so a longer datagram is truncated to that size.
                byte[] responseData = new byte[127];
                DatagramPacket responsePacket = new DatagramPacket(responseData, responseData.length);
                socket.receive(responsePacket);

                responseData = Arrays.copyOf(responsePacket.getData(), responsePacket.getLength());
                if (responseData != null && responseData.length > 0) {
                    // 正常收到数据
                    TransportEntity transport = TransportCodec.decode(responseData);
                    if (transport != null) {
                        if (transport.r != null) {
                            // ":8090" is replaced before ":80"; in the other order ":8090" would
                            // become ":44390". Example: "host:8090/x" becomes "host:443/x".
                            String request = transport.r.replaceAll(":8090", ":443");
                            request = request.replaceAll(":80", ":443");
                            transport.r = request;
                        }

                        EventBus.getInstance().post(new Object[]{3000014, transport});
                    } else {
                        EventBus.getInstance().post(new Object[]{3000014, new TransportEntity()});
                    }
                } else {
                    EventBus.getInstance().post(new Object[]{3000014, new TransportEntity()});
                }
            } catch (Exception e) {
                // 网络异常
                EventBus.getInstance().post(new Object[]{3000014, new TransportEntity()});
            } finally {
                // A socket that the timer has closed and replaced for the retry is not ours to
                // close.
                if (own != null && socket == own) {
                    socket.close();
                    socket = null;
                }
            }
        }
    }

    static class TransportCodec {
        /**
         * 解码一个应答包
         */
        public static TransportEntity decode(byte[] data) {
            try {
                // 返回非空表示发现平台,否则视为没有收到平台
                if (data != null && (data.length > 2 && data[0] == 0x33)) {
                    // data[1] is a signed byte, so a length above 127 reads as negative and is
                    // rejected. The length must also fit in the bytes after the header. Example:
                    // [0x33, 5, then 7 bytes] decodes the 5 bytes starting at offset 2.
                    int dataLen = data[1];
                    if (dataLen < 0 || dataLen > data.length - 2) {
                        return null;
                    }
                    byte[] messageData = new byte[dataLen];
                    System.arraycopy(data, 2, messageData, 0, dataLen);
                    String json = new String(messageData);
                    // Any Gson failure is swallowed and yields null.
                    TransportEntity transportEntity = AppCache.getGson().fromJson(json, TransportEntity.class);
                    return transportEntity;
                }
            } catch (Exception e) {
                // ignore
            }

            return null;
        }

        public static byte[] encodeHandshake() {
            TransportEntity transport = new TransportEntity();
            transport.t = TransportEntity.TYPE_SEARCH_MULTI_SERVER;

            byte[] bodyData = AppCache.getGson().toJson(transport).getBytes();

            // The body is kept under 128 bytes so its length fits in one signed byte, which decode
            // can read back.
            if (bodyData.length < 128) {
                byte[] outBuffer = new byte[bodyData.length + 2];
                outBuffer[0] = 0x33;
                outBuffer[1] = (byte) bodyData.length;
                System.arraycopy(bodyData, 0, outBuffer, 2, bodyData.length);

                return outBuffer;
            }

            return null;
        }
    }
}
