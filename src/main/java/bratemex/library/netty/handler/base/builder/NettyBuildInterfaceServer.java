/*
 * Server builder contract for runServer; initChannel gets each accepted SocketChannel after the
 * manager's handlers are already in its pipeline.
 */
package bratemex.library.netty.handler.base.builder;

import io.netty.channel.ServerChannel;
import io.netty.channel.socket.SocketChannel;

import bratemex.library.netty.handler.base.heartbeatManager.InterceptManagerReceiveHandler;

public abstract class NettyBuildInterfaceServer<C extends ServerChannel> implements NettyBuilderBaseInterface<C> {

    public abstract void initChannel(InterceptManagerReceiveHandler beatManagerReceiveHandler, SocketChannel ch);
}
