/*
 * Probes the local network by sending the same 50-byte UDP packet to hosts 1 through 254. The
 * addresses come from appending each number to the string WifiHelper builds from the Wi-Fi IP. A
 * lazily created singleton owns one socket shared by a three-thread pool that sends the probes.
 * Scans are throttled to one every 10 s unless forced. Replies are not read here. If the socket
 * cannot be created, startScan does nothing.
 */
package app.support;

import app.log.AppLogger;

import com.jallaren.mobileguard.util.WifiHelper;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class NetBiosScanner {
    // 建立一个探针数据包(用于发送到WIFI上所有设备)
    private final static byte[] probePacketTemplate = new byte[50];
    /**
     * Volatile, so the double-checked locking in getInstance publishes a fully built instance.
     */
    private static volatile NetBiosScanner instance;

    static {
        probePacketTemplate[0] = 0;
        probePacketTemplate[1] = 0;
        probePacketTemplate[2] = 0;
        probePacketTemplate[3] = 0x10;
        probePacketTemplate[4] = 0;
        probePacketTemplate[5] = 1;
        probePacketTemplate[6] = 0;
        probePacketTemplate[7] = 0;
        probePacketTemplate[8] = 0;
        probePacketTemplate[9] = 0;
        probePacketTemplate[10] = 0;
        probePacketTemplate[11] = 0;
        probePacketTemplate[12] = 0x20;
        probePacketTemplate[13] = 'C';
        probePacketTemplate[14] = 'K';
        Arrays.fill(probePacketTemplate, 15, 45, (byte) 'A');
        probePacketTemplate[45] = 0;
        probePacketTemplate[46] = 0;
        probePacketTemplate[47] = 0x21;
        probePacketTemplate[48] = 0;
        probePacketTemplate[49] = 1;
    }

    /**
     * One socket, bound to any free local port, is shared by all pool threads.
     */
    private final DatagramSocket socket;

    /**
     * Three fixed threads and a 512-slot queue, so one scan's 254 tasks always fit. Three forced
     * scans in quick succession add 762 tasks; 3 start running and 759 would need queueing, so the
     * excess is rejected and only logged.
     */
    private final ExecutorService executor = new ThreadPoolExecutor(3, 3, 10000, TimeUnit.SECONDS,
            new LinkedBlockingDeque<Runnable>(512), new RejectedExecutionHandler() {
        @Override
        public void rejectedExecution(Runnable r, ThreadPoolExecutor executor) {
            AppLogger.withTag("APP").log("任务过多,已经超出线程池容量,这些任务不会被处理");
        }
    }) {
        {
            allowsCoreThreadTimeOut();
        }
    };
    private long lastScanTime;

    private NetBiosScanner() throws SocketException {
        socket = new DatagramSocket();
    }

    /**
     * An IOException for one address is swallowed inside that task, so the other probes still go
     * out.
     */
    private List<Runnable> buildTasks(int count) {
        String prefix = WifiHelper.intToIpString(WifiHelper.getWifiIpAddress());
        List<Runnable> tasks = new ArrayList<>(count);
        for (int i = 1; i <= count; i++) {
            String address = prefix + i;
            tasks.add(new Runnable() {
                @Override
                public void run() {
                    try {
                        sendProbe(address);
                    } catch (IOException e) {
                    }
                }
            });
        }
        return tasks;
    }

    /**
     * Returns null when socket creation failed, and retries creating it on the next call.
     */
    private static NetBiosScanner getInstance() {
        if (instance == null) {
            synchronized (NetBiosScanner.class) {
                if (instance == null) {
                    try {
                        instance = new NetBiosScanner();
                    } catch (SocketException e) {
                        // instance stays null; startScan then does nothing
                    }
                }
            }
        }
        return instance;
    }

    /**
     * Example: an unforced call 9,999 ms after the last scan returns at once. lastScanTime moves
     * only when a scan actually runs, so skipped calls do not push the next window back.
     */
    private void scan(boolean force) {
        long now = System.currentTimeMillis();
        if (!force && now - lastScanTime < 10 * 1000) {
            return;
        }

        AppLogger.withTag("DETECT").logValue("执行发送UDP数据, 是否强制", force);
        lastScanTime = now;
        List<Runnable> tasks = buildTasks(254);
        for (Runnable task : tasks) {
            executor.submit(task);
        }
    }

    /**
     * The address is a numeric string, so getByName parses it without a DNS lookup; the packet
     * goes to UDP port 137.
     */
    private void sendProbe(String address) throws IOException {
        DatagramPacket packet = new DatagramPacket(probePacketTemplate,
                probePacketTemplate.length, InetAddress.getByName(address), 137);
        socket.send(packet);
    }

    public static void startScan(boolean force) {
        if (getInstance() != null) {
            getInstance().scan(force);
        }
    }
}
