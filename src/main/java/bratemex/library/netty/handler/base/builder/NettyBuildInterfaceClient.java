/*
 * Client builder contract: besides channel class, logging handler and port, it supplies
 * runClient's host and adds application handlers to each new channel.
 */
package bratemex.library.netty.handler.base.builder;

import io.netty.channel.Channel;
import io.netty.channel.socket.SocketChannel;

import bratemex.library.netty.handler.base.heartbeatManager.InterceptManagerReceiveHandler;

public abstract class NettyBuildInterfaceClient<T extends SocketChannel> implements NettyBuilderBaseInterface<T>{

    public abstract void initChannel(InterceptManagerReceiveHandler beatManagerReceiveHandler, Channel ch);

    public abstract String initHost();
}
