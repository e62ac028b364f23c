/*
 * Starts either a Netty TCP server or a TCP client from a builder plus a ManagerBuilder, and
 * blocks the calling thread until the channel closes. Each run method first creates an
 * InterceptManagerReceiveHandler bound to this instance, then stores it and the builder in fields.
 * The anonymous channel initializers read those fields when each connection is set up. Per
 * channel, the manager's handlers go in first, then the builder's initChannel adds the application
 * handlers. The getters expose the bootstraps, builders and managers to handlers that receive this
 * instance through managerReturn.
 */
package bratemex.library.netty.handler;

import io.netty.bootstrap.Bootstrap;
import io.netty.bootstrap.ServerBootstrap;
import io.netty.channel.Channel;
import io.netty.channel.ChannelFuture;
import io.netty.channel.ChannelInitializer;
import io.netty.channel.EventLoopGroup;
import io.netty.channel.ServerChannel;
import io.netty.channel.nio.NioEventLoopGroup;
import io.netty.channel.socket.SocketChannel;

import bratemex.library.netty.handler.base.builder.NettyBuildInterfaceClient;
import bratemex.library.netty.handler.base.builder.NettyBuildInterfaceServer;
import bratemex.library.netty.handler.base.heartbeatManager.InterceptManagerReceiveHandler;
import bratemex.library.netty.handler.base.heartbeatManager.managerBuilder.ManagerBuilder;

public class NettyMain{
	
	
	/**
	 * Both bootstraps stay null until the matching run method builds them, and keep their last
	 * value after it returns.
	 */
	private Bootstrap bClient;

	private ServerBootstrap bServer;
	/**
	 * One shared manager per side: every channel that side creates passes through its
	 * initAddHandlers.
	 */
	private InterceptManagerReceiveHandler beatManagerReceiveHandlerClient;
	private InterceptManagerReceiveHandler beatManagerReceiveHandlerServer;

	/**
	 * The initializers read these fields rather than the method parameters, so a second run call
	 * on the same instance changes what channels initialized later receive.
	 */
	private NettyBuildInterfaceClient<SocketChannel> buildeInterfaceClinet;
	private NettyBuildInterfaceServer<ServerChannel> buildeInterfaceServer;
	
	
	public void runServer(NettyBuildInterfaceServer<ServerChannel> buildeInterface, ManagerBuilder builder) throws Exception {
		beatManagerReceiveHandlerServer = new InterceptManagerReceiveHandler(builder, this);
		buildeInterfaceServer = buildeInterface;
		EventLoopGroup bossGroup = new NioEventLoopGroup();
		EventLoopGroup workerGroup = new NioEventLoopGroup();
		try {
			bServer = new ServerBootstrap();
			// The LoggingHandler sits on the listening channel only; accepted channels get just
			// what the child initializer below adds.
			bServer.group(bossGroup, workerGroup)
			.channel(buildeInterface.channelClass())
			.handler(buildeInterface.handler())
			.childHandler(new ChannelInitializer<SocketChannel>() {
				@Override
				public void initChannel(SocketChannel ch) throws Exception {
					// Manager handlers go in before the builder's, so the heartbeat and reconnect
					// handlers appended here come ahead of any application handler appended later
					// with addLast.
					beatManagerReceiveHandlerServer.initAddHandlers(ch.pipeline());
					buildeInterfaceServer.initChannel(beatManagerReceiveHandlerServer,ch);
				}
			})
			.localAddress(buildeInterface.port());
			
            // Throws if the port cannot be bound; the finally block still shuts both groups down.
            ChannelFuture f = bServer.bind().sync();
            // Blocks until the listening channel closes; only then are the groups shut down.
            f.channel().closeFuture().sync();
			
		} finally {
			bossGroup.shutdownGracefully().sync();
			workerGroup.shutdownGracefully().sync();
		}
	}


	/**
	 * Blocks until the connection closes; with isClose false the worker group keeps running after
	 * return, unless the connect failed.
	 */
	public void runClient(NettyBuildInterfaceClient<SocketChannel> buildeInterface, ManagerBuilder builder,boolean isClose) throws Exception {
		buildeInterfaceClinet = buildeInterface;
		beatManagerReceiveHandlerClient = new InterceptManagerReceiveHandler(builder, this);
		EventLoopGroup workerGroup = new NioEventLoopGroup();
		boolean connected = false;
		try {
			bClient = new Bootstrap();
			bClient.group(workerGroup).channel(buildeInterface.channelClass())
			.handler(buildeInterface.handler())
			.handler(new ChannelInitializer<Channel>() {
				@Override
				public void initChannel(Channel ch) throws Exception {
					// A bootstrap keeps one handler, this initializer, so the builder's handler is added here.
					ch.pipeline().addLast(buildeInterfaceClinet.handler());
					beatManagerReceiveHandlerClient.initAddHandlers(ch.pipeline());
					buildeInterfaceClinet.initChannel(beatManagerReceiveHandlerClient,ch);
				}
			})
			.remoteAddress(buildeInterface.initHost(), buildeInterface.port());
			
			 // A failed connect throws here, so connected stays false and the finally block
			 // releases the group.
			 ChannelFuture f = bClient.connect().sync();
			 connected = true;
			 // Waits for this single connection to close before the finally block runs.
			 f.channel().closeFuture().sync();
		} finally {
			// 只有 isClose 为真时才释放线程组
			if (isClose) {
				workerGroup.shutdownGracefully().sync();
			} else if (!connected) {
				// No line was made, so nothing reconnects on this group.
				workerGroup.shutdownGracefully();
			}
		}
	}


	public NettyBuildInterfaceServer<ServerChannel> getBuildeInterfaceServer() {
		return buildeInterfaceServer;
	}

	public NettyBuildInterfaceClient<SocketChannel> getBuildeInterfaceClinet() {
		return buildeInterfaceClinet;
	}

	public ServerBootstrap getbServer() {
		return bServer;
	}

	public Bootstrap getbClient() {
		return bClient;
	}

	public InterceptManagerReceiveHandler getBeatManagerReceiveHandlerServer() {
		return beatManagerReceiveHandlerServer;
	}

	public InterceptManagerReceiveHandler getBeatManagerReceiveHandlerClient() {
		return beatManagerReceiveHandlerClient;
	}
}
