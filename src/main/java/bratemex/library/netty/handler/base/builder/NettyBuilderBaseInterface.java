/*
 * Settings NettyMain reads from both builders: channel type, the installed LoggingHandler, and
 * port.
 */
package bratemex.library.netty.handler.base.builder;

import io.netty.channel.Channel;
import io.netty.handler.logging.LoggingHandler;

public interface NettyBuilderBaseInterface<T extends Channel> {
    Class<? extends T> channelClass();

    LoggingHandler handler();

    int port();


}
