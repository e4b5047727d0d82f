/*
 * Part of the stand-in server (see Server): the platform's settings (GMC2), sign, channel, push and banner servers.
 */
package server;

public class Platform {
	static void routes() {
	}
}
