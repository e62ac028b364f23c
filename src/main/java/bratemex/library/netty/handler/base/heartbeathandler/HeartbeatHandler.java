package bratemex.library.netty.handler.base.heartbeathandler;

import io.netty.channel.ChannelHandlerContext;
import io.netty.handler.timeout.IdleState;
import io.netty.handler.timeout.IdleStateEvent;
import io.netty.handler.timeout.IdleStateHandler;

import java.util.concurrent.TimeUnit;

import bratemex.library.netty.handler.NettyMain;
import bratemex.library.netty.handler.base.heartbeatManager.ManagerGetInterface;
import bratemex.library.netty.handler.base.stateEvent.BrateMexStateEvent;

/**
 * 心跳
 * Sends heartMsg whenever nothing was written for writeTiming, and turns every idle timeout into a
 * BrateMexStateEvent passed down the pipeline (a READER_IDLE one makes BrateMexExceptionHandler
 * raise). A timing of 0 turns that timeout off. Not sharable: each pipeline gets its own.
 */
public class HeartbeatHandler extends IdleStateHandler implements ManagerGetInterface {

    private Object heartMsg;
    private NettyMain nettyMain;

    /**
     * Note the order: write before read. writeTesting (测试超时) has no use here and is ignored.
     */
    public HeartbeatHandler(int writeTiming, int readTiming, int writeTesting, int allTiming, TimeUnit unit, Object heartMsg) {
        super(readTiming, writeTiming, allTiming, unit);
        this.heartMsg = heartMsg;
    }

    @Override
    protected IdleStateEvent newIdleStateEvent(IdleState state, boolean first) {
        BrateMexStateEvent event = new BrateMexStateEvent(state, first);
        event.setMessage(state + " timeout");
        return event;
    }

    @Override
    protected void channelIdle(ChannelHandlerContext ctx, IdleStateEvent evt) throws Exception {
        if (evt.state() == IdleState.WRITER_IDLE) {
            // Written from the tail of the pipeline so the message passes StringEncoder; the write
            // also restarts the writer-idle timer.
            ctx.channel().writeAndFlush(heartMsg);
        }
        super.channelIdle(ctx, evt);
    }

    @Override
    public void managerReturn(NettyMain nettyMain) {
        this.nettyMain = nettyMain;
    }
}
