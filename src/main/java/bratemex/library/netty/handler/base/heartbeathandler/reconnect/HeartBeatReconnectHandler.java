/*
 * Client-side inbound handler that redials the server after its channel goes inactive. On close,
 * if the ConnectTimeInterval allows it, the handler raises the attempt count and schedules itself
 * on a timer shared by all instances. When the timer fires, run installs a fresh channel
 * initializer on the shared Bootstrap, taken from NettyMain, and connects again. A failed connect
 * goes back through the same check-and-schedule step, so retries continue until isReconnect
 * returns false. managerReturn must have supplied nettyMain and the bootstrap before any timer
 * fires.
 */
package bratemex.library.netty.handler.base.heartbeathandler.reconnect;

import io.netty.bootstrap.Bootstrap;
import io.netty.channel.Channel;
import io.netty.channel.ChannelFuture;
import io.netty.channel.ChannelFutureListener;
import io.netty.channel.ChannelHandler;
import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelInboundHandlerAdapter;
import io.netty.channel.ChannelInitializer;
import io.netty.util.HashedWheelTimer;
import io.netty.util.Timeout;
import io.netty.util.Timer;
import io.netty.util.TimerTask;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import bratemex.library.netty.handler.NettyMain;
import bratemex.library.netty.handler.base.heartbeatManager.ManagerGetInterface;

public class HeartBeatReconnectHandler extends ChannelInboundHandlerAdapter implements TimerTask, ManagerGetInterface {
	private int attempts;
	//用于计算，连接此时间
	private ConnectTimeInterval connectTimeInterval;
	//定时器: one for all instances, so no instance leaves a worker thread of its own running
	private static final Timer timer = new HashedWheelTimer();
	private ChannelHandlerContext ctx;
	private Bootstrap bootstrap;
	private NettyMain nettyMain;
	private List<ChannelHandler> list;


	public HeartBeatReconnectHandler(ConnectTimeInterval connectTimeInterval) {
		this.connectTimeInterval=connectTimeInterval;
		list= new ArrayList<>();
		list.add(this);
	}

	//链路活跃，得到了链路的链接，并置重连次数为0
	@Override
	public void channelActive(ChannelHandlerContext ctx) throws Exception {
		this.ctx=ctx;
		System.out.println("当前链路已经激活了，重连尝试次数重新置为"+0);
		// Resetting here means that after a later disconnect the strategy sees attempt counts
		// starting again from 0.
		attempts=0;
		//向下传播
		ctx.fireChannelActive();
	}

	@Override
	public void channelInactive(ChannelHandlerContext ctx) throws Exception {
		if (connectTimeInterval.isReconnect(attempts,ctx)){
			System.out.println("链接关闭，将进行重连");


			// The count rises before delay is asked, so the first retry calls isReconnect with 0
			// and delay with 1.
			attempts++;
			//定时任务，进行重连
			timer.newTimeout(this,connectTimeInterval.delay(attempts,ctx),TimeUnit.MILLISECONDS);

		}
		//向下传播
		ctx.fireChannelInactive();
	}

	@Override
	public void run(Timeout timeout) throws Exception {
		ChannelFuture future = null;
		//bootstrap已经初始化好了，现在重新指定handler
		synchronized (bootstrap){
			// The new channel gets the builder's handler and the heartbeat handlers first, then the
			// user's own initChannel.
			bootstrap.handler(new ChannelInitializer<Channel>() {

				@Override
				protected void initChannel(Channel ch) throws Exception {
					// The initializer runs once per new channel and adds the handlers in this
					// order: the builder's handler, then the heartbeat handlers, then the user's
					// initChannel.
					ch.pipeline().addLast(nettyMain.getBuildeInterfaceClinet().handler());
					//心跳发送的handler
					nettyMain.getBeatManagerReceiveHandlerClient().initAddHandlers(ch.pipeline());
					nettyMain.getBuildeInterfaceClinet().initChannel(nettyMain.getBeatManagerReceiveHandlerClient(),ch);
				}
			});

			future = bootstrap.connect(nettyMain.getBuildeInterfaceClinet().initHost(), nettyMain.getBuildeInterfaceClinet().port());
		}

		future.addListener(new ChannelFutureListener() {
			@Override
			public void operationComplete(ChannelFuture future) throws Exception {
				// On failure the outcome is reported with the current count, and then the same
				// rule used on close decides whether to schedule another try.
				if (!future.isSuccess()) {
					connectTimeInterval.reconnectResult(false,future,attempts);
					//同样的方法，进行重连的判断，然后重连即可
					if (connectTimeInterval.isReconnect(attempts,ctx)){
						attempts++;
						timer.newTimeout(HeartBeatReconnectHandler.this,connectTimeInterval.delay(attempts,ctx),TimeUnit.MILLISECONDS);
					}
				}else {
					connectTimeInterval.reconnectResult(true,future,attempts);
				}
			}
		});

	}

	@Override
	public void managerReturn(NettyMain nettyMain) {
		this.nettyMain=nettyMain;
		// run synchronizes on this bootstrap, so it must be set before the first reconnect timer
		// fires.
		bootstrap=nettyMain.getbClient();

	}
}
