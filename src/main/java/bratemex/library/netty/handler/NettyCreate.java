/*
 * Empty public class in the handler package, declaring no fields, constructors or methods.
 */
package bratemex.library.netty.handler;

public class NettyCreate {
	
}
