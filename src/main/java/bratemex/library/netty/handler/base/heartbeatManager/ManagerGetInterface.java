/*
 * Callback through which handlers receive the NettyMain that owns their pipeline.
 */
package bratemex.library.netty.handler.base.heartbeatManager;

import bratemex.library.netty.handler.NettyMain;

public interface ManagerGetInterface {
	public void managerReturn(NettyMain nettyMain);
}
