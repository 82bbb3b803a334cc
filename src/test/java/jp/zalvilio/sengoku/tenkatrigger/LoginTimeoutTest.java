package jp.zalvilio.sengoku.tenkatrigger;

import static org.junit.Assert.assertEquals;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A server that takes the request and never answers ends the login in the timeout dialog. */
@RunWith(RobolectricTestRunner.class)
public class LoginTimeoutTest {

	@Test
	public void silentServerShowsTheTimeoutDialog() throws Exception {
		Host.device();
		// Backlog 5 lets the client connect before accept; nothing is read or written.
		try (ServerSocket silent = new ServerSocket(0, 5, InetAddress.getLoopbackAddress())) {
			System.setProperty("tenkatrigger.server", "http://127.0.0.1:" + silent.getLocalPort());
			MainActivity main = Host.launch();
			Host.login(main);
			try (Socket held = silent.accept()) {
				// Up to 150 rounds of 100 ms real sleep, about 15 seconds, for the client's
				// timeout to fire.
				for (int i = 0; i < 150 && Host.dialogId(main) < 0; i++) {
					Thread.sleep(100);
					Host.play(main, 20);
				}
			}
			assertEquals(1, Host.dialogId(main));
		}
	}
}
