/*
 * Inbound handler that turns a reader-idle BrateMexStateEvent into a BrateMexNettyException thrown
 * from userEventTriggered; Netty then routes it through the exception path. Events of any other
 * type pass on to the next handler.
 */
package bratemex.library.netty.handler.base.exception;

import io.netty.channel.ChannelHandlerContext;
import io.netty.handler.timeout.IdleState;

import bratemex.library.netty.handler.NettyMain;
import bratemex.library.netty.handler.base.BrateMexNettyHandler;
import bratemex.library.netty.handler.base.stateEvent.BrateMexStateEvent;

/*
 * 前置管理 其他则往后传
 */
public class BrateMexExceptionHandler extends BrateMexNettyHandler {

	@Override
	public void userEventTriggered(ChannelHandlerContext ctx, Object evt) throws Exception {
		// A BrateMexStateEvent whose state is not READER_IDLE is neither thrown nor forwarded.
		if(evt instanceof BrateMexStateEvent) {
			  if (((BrateMexStateEvent)evt).state() == IdleState.READER_IDLE) {
				  throw new BrateMexNettyException("" + ((BrateMexStateEvent)evt).getMessage());
			 }
		}else {
			 super.userEventTriggered(ctx, evt);
		}
	}

	@Override
	public void managerReturn(NettyMain brateMexNettyMain) {
		
	}
}
