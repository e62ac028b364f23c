package com.example.zona.catchdoll.netty;

import org.junit.After;
import org.junit.Test;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import bratemex.library.netty.handler.NettyMain;
import bratemex.library.netty.handler.base.builder.NettyBuildInterfaceClient;
import bratemex.library.netty.handler.base.builder.NettyBuildInterfaceServer;
import bratemex.library.netty.handler.base.exception.BrateMexExceptionHandler;
import bratemex.library.netty.handler.base.heartbeatManager.InterceptManagerReceiveHandler;
import bratemex.library.netty.handler.base.heartbeatManager.managerBuilder.ManagerBuilder;
import bratemex.library.netty.handler.base.heartbeathandler.reconnect.ConnectTimeInterval;
import io.netty.channel.Channel;
import io.netty.channel.ChannelFuture;
import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ServerChannel;
import io.netty.channel.SimpleChannelInboundHandler;
import io.netty.channel.socket.SocketChannel;
import io.netty.channel.socket.nio.NioServerSocketChannel;
import io.netty.channel.socket.nio.NioSocketChannel;
import io.netty.handler.codec.LineBasedFrameDecoder;
import io.netty.handler.codec.string.StringDecoder;
import io.netty.handler.codec.string.StringEncoder;
import io.netty.handler.logging.LoggingHandler;

import static java.util.concurrent.TimeUnit.SECONDS;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

/** The Netty library (server, client, heartbeat, idle error, reconnect) and its reconnect policy. */
public class NettyTest {

    /**
     * Copy-on-write lists let Netty's event loop threads and the runner threads append while the
     * test thread streams over the same list.
     */
    private final List<NettyMain> started = new CopyOnWriteArrayList<>();
    /** What the server saw: "open", each line, "error: ..." for an exception. */
    private final List<String> seen = new CopyOnWriteArrayList<>();
    private final int port;

    /**
     * Binding port 0 makes the OS pick a free port, and the socket is closed at once so the server
     * can bind it. JUnit builds a new instance for each test method, so each test gets its own
     * port.
     */
    public NettyTest() throws Exception {
        try (ServerSocket s = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))) {
            port = s.getLocalPort();
        }
    }

    /**
     * Polls every 20 ms for up to 15 s. fail throws an AssertionError, which ends the loop and the
     * test.
     */
    private static void waitFor(String what, BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) fail("timed out waiting for " + what);
            Thread.sleep(20);
        }
    }

    /**
     * Counts exact matches only. "open" is added once for each accepted connection, so it counts
     * connections.
     */
    private long count(String item) {
        return seen.stream().filter(item::equals).count();
    }

    private NettyMain start(Callable run) {
        NettyMain netty = new NettyMain();
        started.add(netty);
        // A daemon thread does not keep the JVM alive if the call never returns. An exception from
        // runServer or runClient is recorded as "stopped: ...", which is the only sign
        // aClientThatCannotConnectEndsItsThreads waits for.
        Thread t = new Thread(() -> {
            try {
                run.call(netty);
            } catch (Exception e) {
                seen.add("stopped: " + e);
            }
        });
        t.setDaemon(true);
        t.start();
        return netty;
    }

    /**
     * java.util.concurrent.Callable takes no argument, so this interface is declared to hand the
     * NettyMain in and allow checked exceptions.
     */
    private interface Callable {
        void call(NettyMain netty) throws Exception;
    }

    /** A line server whose lines fall idle after readSeconds without input. */
    private NettyMain startServer(int readSeconds) throws InterruptedException {
        NettyMain netty = start(n -> n.runServer(new NettyBuildInterfaceServer<ServerChannel>() {
            public void initChannel(InterceptManagerReceiveHandler manager, SocketChannel ch) {
                // Order matters: frames are cut at line ends before decoding. For example, the
                // bytes "beat\n" reach the recorder as "beat" because the decoder strips the
                // delimiter. A line longer than 256 bytes fails in the decoder instead.
                manager.initChannel(ch.pipeline(), "lines", new LineBasedFrameDecoder(256));
                manager.initChannel(ch.pipeline(), "decoder", new StringDecoder());
                manager.initChannel(ch.pipeline(), "exception", new BrateMexExceptionHandler());
                manager.initChannel(ch.pipeline(), "seen", new SimpleChannelInboundHandler<String>() {
                    public void channelActive(ChannelHandlerContext ctx) {
                        seen.add("open");
                    }

                    protected void channelRead0(ChannelHandlerContext ctx, String msg) {
                        seen.add(msg);
                    }

                    // Records the failure and closes the connection. The client then sees the line
                    // drop, which drives the reconnect in the heartbeat test.
                    public void exceptionCaught(ChannelHandlerContext ctx, Throwable cause) {
                        seen.add("error: " + cause.getMessage());
                        ctx.close();
                    }
                });
            }

            public Class<? extends ServerChannel> channelClass() {
                return NioServerSocketChannel.class;
            }

            public LoggingHandler handler() {
                return new LoggingHandler();
            }

            public int port() {
                return port;
            }
        }, new ManagerBuilder().setReadTiming(readSeconds)));
        // A non-null bootstrap does not by itself show the port is bound. The extra pause gives
        // the bind time before a client connects.
        waitFor("server", () -> netty.getbServer() != null);
        Thread.sleep(300);
        return netty;
    }

    /** A client sending heartMsg after writeSeconds without output (0: never), reconnecting as the policy says. */
    private NettyMain startClient(int writeSeconds, String heartMsg, ConnectTimeInterval policy) {
        // setTimingOpen(writeSeconds > 0) means a client built with 0 has write timing off, so it
        // never sends a heartbeat.
        ManagerBuilder builder = new ManagerBuilder().setWriteTiming(writeSeconds).setTimingOpen(writeSeconds > 0)
                .setConnectTimeInterval(policy);
        builder.setReconnect(true);
        builder.setHeartMsg(heartMsg);
        return start(n -> n.runClient(new NettyBuildInterfaceClient<SocketChannel>() {
            public void initChannel(InterceptManagerReceiveHandler manager, Channel ch) {
                manager.initChannel(ch.pipeline(), "encoder", new StringEncoder());
            }

            public String initHost() {
                return "127.0.0.1";
            }

            public Class<? extends SocketChannel> channelClass() {
                return NioSocketChannel.class;
            }

            public LoggingHandler handler() {
                return new LoggingHandler();
            }

            public int port() {
                return port;
            }
        }, builder, false));
    }

    private static void stop(NettyMain netty) {
        if (netty.getbServer() != null) {
            // A quiet period and timeout of 0 end the groups at once. syncUninterruptibly waits
            // for termination, so the next test's port and threads start from a clean state. A
            // server has a parent and a child group; a client has one group.
            netty.getbServer().config().group().shutdownGracefully(0, 0, SECONDS).syncUninterruptibly();
            netty.getbServer().config().childGroup().shutdownGracefully(0, 0, SECONDS).syncUninterruptibly();
        }
        if (netty.getbClient() != null) {
            netty.getbClient().config().group().shutdownGracefully(0, 0, SECONDS).syncUninterruptibly();
        }
    }

    @After
    public void stopAll() {
        // Runs after every test, including failed ones, and stops whatever each test started.
        started.forEach(NettyTest::stop);
    }

    /** Allows reconnects while attempts stay below limit, recording each question and result. */
    private static class Policy implements ConnectTimeInterval {
        final List<String> asked = new CopyOnWriteArrayList<>();
        final int limit;

        Policy(int limit) {
            this.limit = limit;
        }

        /**
         * With limit 3, attempts 0, 1 and 2 get true and attempt 3 gets false, so the reconnecting
         * stops there.
         */
        public boolean isReconnect(int attempts, ChannelHandlerContext ctx) {
            asked.add("again? " + attempts);
            return attempts < limit;
        }

        public long delay(int attempts, ChannelHandlerContext ctx) {
            asked.add("delay " + attempts);
            // 10 per attempt: attempt 1 gives 10, attempt 3 gives 30.
            return 10L * attempts;
        }

        public void reconnectResult(boolean result, ChannelFuture f, int attempts) {
            asked.add((result ? "connected " : "failed ") + attempts);
        }
    }

    @Test
    public void heartbeatKeepsTheLineAndASilentOneIsDroppedAndComesBack() throws Exception {
        // The server's read idle limit is 2 s. The first client writes "beat\n" after each 1 s
        // without output, so its line never idles and the server logs "beat" twice without any
        // error.
        startServer(2);
        Policy policy = new Policy(100);
        startClient(1, "beat\n", policy);
        waitFor("two heartbeats", () -> count("beat") >= 2);
        assertEquals(1, count("open"));
        assertTrue(seen.toString(), seen.stream().noneMatch(s -> s.startsWith("error")));

        // The second client never writes, so after 2 s the server reports READER_IDLE and closes
        // it. Its reconnect makes the third "open": the first client, the second client, then the
        // second client again. The policy is shared, but only this client asks it, so the first
        // three entries are its own.
        startClient(0, "", policy);
        waitFor("idle error", () -> seen.contains("error: READER_IDLE timeout"));
        waitFor("line open again", () -> count("open") == 3);
        assertEquals("[again? 0, delay 1, connected 1]", policy.asked.subList(0, 3).toString());
    }

    @Test
    public void reconnectAsksThePolicyWithEachAttemptUntilItSaysNo() throws Exception {
        // Read timing 0 gives a server that does not drop a silent client. The only disconnect is
        // the stop(server) call below.
        NettyMain server = startServer(0);
        Policy policy = new Policy(3);
        startClient(0, "", policy);
        waitFor("connected", () -> count("open") == 1);
        stop(server);
        // After the stop, every attempt fails, so the list runs again? 0, delay 1, failed 1, and
        // so on up to again? 3. There the limit of 3 says no. The 300 ms pause then shows that no
        // further entry follows.
        waitFor("policy said no", () -> policy.asked.contains("again? 3"));
        Thread.sleep(300);
        assertEquals("[again? 0, delay 1, failed 1, again? 1, delay 2, failed 2, again? 2, delay 3, failed 3, again? 3]",
                policy.asked.toString());
    }

    @Test
    public void aClientThatCannotConnectEndsItsThreads() throws Exception {
        // Nothing listens on the port, so runClient throws and start records it as "stopped". The
        // test then requires the client's own worker group to have terminated, without stopAll
        // doing it.
        NettyMain client = startClient(0, "", new Policy(100)); // no server on the port
        waitFor("connect refused", () -> seen.stream().anyMatch(s -> s.startsWith("stopped")));
        waitFor("worker group ended", () -> client.getbClient().config().group().isTerminated());
    }
}
