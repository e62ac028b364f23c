/*
 * Netty idle-state event that also carries a String message. The message stays null until
 * setMessage is called, and the state and first flag are passed unchanged to IdleStateEvent.
 */
package bratemex.library.netty.handler.base.stateEvent;

import io.netty.handler.timeout.IdleState;
import io.netty.handler.timeout.IdleStateEvent;

public class BrateMexStateEvent extends IdleStateEvent {
    private String message;


    public BrateMexStateEvent(IdleState state, boolean first) {
        super(state, first);
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
