package jp.zalvilio.sengoku.tenkatrigger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import jp.zalvilio.sengoku.tenkatrigger.util.ImageCache;

/** The login downloads the resource zip, unpacks it into .dws/resources/ and images load from it. */
@RunWith(RobolectricTestRunner.class)
public class ResourceDownloadTest {

	@Before
	public void device() {
		Host.device();
		Host.server();
		Host.returningPlayer();
	}

	@Test
	public void loginUnpacksTheResourceZipAndImagesLoadFromIt() {
		MainActivity main = Host.launch();
		Host.login(main);
		assertTrue(new File(ImageCache.getImagePath("cd_back.png")).isFile());
		// the stand-in's pictures are 24 px, the app's own placeholders 16 px
		Bitmap back = ImageCache.getBitmap("cd_back.png");
		assertEquals(24, back.getWidth());
	}
}
