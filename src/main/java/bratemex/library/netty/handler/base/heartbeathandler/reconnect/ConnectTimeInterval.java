/*
 * Strategy that a reconnecting handler consults for each attempt: whether to retry, how many
 * milliseconds to wait first, and the outcome of each connect.
 */
package bratemex.library.netty.handler.base.heartbeathandler.reconnect;

import io.netty.channel.ChannelFuture;
import io.netty.channel.ChannelHandlerContext;

public interface ConnectTimeInterval {
    //重连延迟，毫秒
    public  long delay(int attempts, ChannelHandlerContext ctx);
   //判断是否需要重连
    boolean isReconnect(int attempts, ChannelHandlerContext ctx);
    //重连结果
    public void reconnectResult(boolean result, ChannelFuture f, int attempts);
}
