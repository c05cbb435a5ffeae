/*
 * Declares one operation that sends a string and reports a boolean result.
 */
package jallevik.connection.service;

public interface Connection {

	boolean sendData(final String data);
}
