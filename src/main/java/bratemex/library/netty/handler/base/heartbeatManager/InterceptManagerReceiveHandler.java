/*
 * Sharable duplex handler that tracks every pipeline of one NettyMain side and installs the
 * standard handlers in it. NettyMain's channel initializers call initAddHandlers once per new
 * channel. That call records the pipeline, puts this instance first, and appends heartbeat and
 * reconnect handlers when the ManagerBuilder enables them. Builders can then use initChannel to
 * append their own handlers, which hands NettyMain to those implementing ManagerGetInterface.
 * register, removeChannel and the getters maintain and expose the pipeline list and the
 * name-to-pipeline map. The overridden channel methods only pass events and writes along.
 */
package bratemex.library.netty.handler.base.heartbeatManager;

import io.netty.channel.ChannelDuplexHandler;
import io.netty.channel.ChannelHandler;
import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelPipeline;
import io.netty.channel.ChannelPromise;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

import bratemex.library.netty.handler.NettyMain;
import bratemex.library.netty.handler.base.exception.BrateMexNettyException;
import bratemex.library.netty.handler.base.heartbeatManager.managerBuilder.ManagerBuilder;
import bratemex.library.netty.handler.base.heartbeathandler.HeartbeatHandler;
import bratemex.library.netty.handler.base.heartbeathandler.reconnect.HeartBeatReconnectHandler;

/**
 * Required because this one instance is added to every pipeline; Netty rejects adding a
 * non-sharable handler instance more than once.
 */
@ChannelHandler.Sharable
public class InterceptManagerReceiveHandler extends ChannelDuplexHandler {
	/*
	 * 初始添加的Handler标题命名
	 */
	public String heartbeatHandler = "heartbeatHandler";
	/**
	 * Each name is used once per pipeline, since Netty throws when a name already exists in that
	 * pipeline.
	 */
	public String heartBeatReconnectHandler ="heartBeatReconnectHandler";
	public String interceptManagerReceiveHandler ="interceptManagerReceiveHandler";
	
	
	// 用于统计启动线程个数，或者连接个数
	private List<ChannelPipeline> list;
	// 指定连接名，自己识别,用于能够根据其他方式或者链接来指定某条线路
	private HashMap<String, ChannelPipeline> lineMap;
	/**
	 * Read on every initAddHandlers call, so its flags decide which handlers every later channel
	 * gets.
	 */
	private ManagerBuilder builder;
	private NettyMain nettyMain;

	/**
	 * Rejects a null builder at once, because initAddHandlers reads its flags for every channel.
	 */
	public InterceptManagerReceiveHandler(ManagerBuilder builder,NettyMain nettyMain) throws Exception {
		if(builder==null) {
			throw new Exception("ManagerBuilder is null");
		}
		// Synchronized: channels of several connections are initialized on different worker threads.
		this.list = Collections.synchronizedList(new ArrayList<ChannelPipeline>());
		this.lineMap = new HashMap<>();
		this.builder = builder;
		this.nettyMain=nettyMain;
	}

	// 第一个运行的Handler
	public void initAddHandlers(ChannelPipeline pipeline) throws BrateMexNettyException {
		// 只要有线程启动，就使用本类进行管理建立，管理保存持有 ChannelPipeline
		list.add(pipeline);

		// For clients the LoggingHandler is already in the pipeline, so addFirst puts this handler
		// ahead of it.
		pipeline.addFirst(interceptManagerReceiveHandler, this);

		// 心跳注册
		if (builder.isTimingOpen()) {
			// All four timings are read as seconds; the heartbeat message comes from the builder.
			HeartbeatHandler beatHandler = new HeartbeatHandler(builder.getWriteTiming(),
					builder.getReadTiming(), builder.getWriteTesting(), builder.getAllTiming(), TimeUnit.SECONDS,builder.getHeartMsg());
			// NettyMain is handed over before the handler joins the pipeline.
			beatHandler.managerReturn(nettyMain);
			pipeline.addLast(heartbeatHandler,beatHandler);
		}

		// 本客户端心跳检测重连
		if (builder.isReconnect()) {
			// The check runs after the pipeline is listed and any heartbeat handler added, so a
			// thrown exception leaves those in place.
			if (builder.getConnectTimeInterval() == null) {
				throw new BrateMexNettyException("heartSend is open,but ConnectTimeInterval is null");
			}
			// 初始化心跳连接
			HeartBeatReconnectHandler beatReconnectHandler = new HeartBeatReconnectHandler(
					builder.getConnectTimeInterval());
			beatReconnectHandler.managerReturn(nettyMain);
			pipeline.addLast(heartBeatReconnectHandler,beatReconnectHandler);
		}
	}

	/**
	 * Appends the handler under the given name, then calls managerReturn; the name must be unique
	 * within the pipeline.
	 */
	public void initChannel(ChannelPipeline pipe, String name, ChannelHandler handlers) {
		pipe.addLast(name, handlers);
		// 如果需要获取管理器必须实现该借口,
		if (handlers instanceof ManagerGetInterface) {
			((ManagerGetInterface) handlers).managerReturn(nettyMain);
		}
	}

	// 添加连接线路，在运行和维护使用
	public void register(String name, ChannelPipeline pipeline) {
		// A repeated name replaces the earlier pipeline.
		lineMap.put(name, pipeline);
	}

	public void removeChannel(ChannelPipeline pipeline) {
		// remove drops only the first occurrence, so a pipeline added twice stays listed once.
		if (list.contains(pipeline)) {
			list.remove(pipeline);
		}
		// lineMap 以连接名为键，按管道值移除
		lineMap.values().removeAll(Collections.singleton(pipeline));
	}

	public List<ChannelPipeline> getConnectAllChannel() {
		// Returns the live synchronized list; iterating it needs a synchronized block on the list.
		return list;
	}

	public HashMap<String, ChannelPipeline> getConnectAllChannelMap() {
		// Returns the live map, so caller changes affect lookups.
		return lineMap;
	}

	/**
	 * Returns null for a name that was never registered or has been removed.
	 */
	public ChannelPipeline getConnectOneChannel(String key) {
		return lineMap.get(key);
	}

	@Override
	public void write(ChannelHandlerContext ctx, Object msg, ChannelPromise promise) throws Exception {
		// Passes the message and promise on unchanged toward the socket.
		ctx.write(msg, promise);
	}

	@Override
	public void channelRead(ChannelHandlerContext ctx, Object msg) throws Exception {
		super.channelRead(ctx, msg);
	}

	@Override
	public void channelReadComplete(ChannelHandlerContext ctx) throws Exception {
		super.channelReadComplete(ctx);
	}

	@Override
	public void channelActive(ChannelHandlerContext ctx) throws Exception {
		super.channelActive(ctx);
	}

	@Override
	public void channelRegistered(ChannelHandlerContext ctx) throws Exception {
		super.channelRegistered(ctx);
	}

}
