/*
 * Abstract inbound handler that must implement managerReturn, so
 * InterceptManagerReceiveHandler.initChannel hands it the NettyMain.
 */
package bratemex.library.netty.handler.base;

import io.netty.channel.ChannelInboundHandlerAdapter;

import bratemex.library.netty.handler.base.heartbeatManager.ManagerGetInterface;

public abstract class BrateMexNettyHandler extends ChannelInboundHandlerAdapter implements ManagerGetInterface{
}
