/*
 * Checked exception carrying only a message, thrown for reader-idle events and missing reconnect
 * settings.
 */
package bratemex.library.netty.handler.base.exception;

public class BrateMexNettyException extends Exception{

	private static final long serialVersionUID = 1L;
	public BrateMexNettyException(String msg) {
		super(msg);
	}
}
