/*
 * The start: runs the game under Robolectric (Android's stand-in host) and plays the engine script
 * named by -Dscript. Run it with the README's start command; it is no test of the suite.
 */
package host;

import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {
	@Test
	public void run() throws Exception {
		Host host = new Host();
		try {
			new Script(host).run(Files.readAllLines(Paths.get(System.getProperty("script", "stubs/sample.script"))));
		} finally {
			host.close();
		}
	}
}
