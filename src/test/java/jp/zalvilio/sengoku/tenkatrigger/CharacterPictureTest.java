/*
 * Checks the full-size picture in a character's detail for a returning player. An unowned
 * character's picture is disabled. For cells 7 and 8, the first tap shows a progress dialog and
 * starts ImageDownloadService, which the test then runs itself. The test waits until the picture
 * dialog shows and the file exists under ImageCache.externalPath. A second tap shows the picture
 * again with no new download. downloadStarted skips other started services to find the download's
 * intent.
 */
package jp.zalvilio.sengoku.tenkatrigger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import jp.zalvilio.sengoku.tenkatrigger.charactercollection.CharacterCollectionActivity;
import jp.zalvilio.sengoku.tenkatrigger.charactercollection.CharacterDetailActivity;
import jp.zalvilio.sengoku.tenkatrigger.util.ImageCache;

/** A tap on the picture in a character's detail downloads the full-size picture once and shows it. */
@RunWith(RobolectricTestRunner.class)
public class CharacterPictureTest {

	@Before
	public void device() {
		Host.device();
		Host.server();
		Host.returningPlayer();
	}

	@Test
	public void pictureIsDownloadedOnceThenComesFromTheCache() throws Exception {
		CharacterCollectionActivity c = CharacterScreens.collection().get();
		// 織田信長 (cell 1) is not owned: his picture takes no tap
		Host.tap(c.findViewById(R.id.collection_btn_1));
		CharacterDetailActivity detail = CharacterScreens.open(c, CharacterDetailActivity.class).get();
		assertFalse(detail.findViewById(R.id.character).isEnabled());
		for (int cell = 7; cell <= 8; cell++) {
			// Cell 7 gives cd_char_19107_l.png and cell 8 gives cd_char_19108_l.png; both the URL
			// and the cached file are checked against this name.
			String file = "cd_char_1910" + cell + "_l.png";
			Host.tap(c.findViewById(cell == 7 ? R.id.collection_btn_7 : R.id.collection_btn_8));
			detail = CharacterScreens.open(c, CharacterDetailActivity.class).get();
			Host.tap(detail.findViewById(R.id.character));
			Host.play(detail, 200);
			assertTrue(ShadowDialog.getLatestDialog() instanceof ProgressDialog);
			Intent download = downloadStarted();
			assertTrue(download.getStringExtra("url").endsWith("file_name=" + file));
			// Robolectric records a service start but does not run it, so the service is built and
			// its command started here with the recorded intent.
			Robolectric.buildService(ImageDownloadService.class, download).create().startCommand(0, 1);
			// Waits at most 50 steps of 100 ms for the progress dialog to give way to the picture
			// dialog.
			for (int i = 0; i < 50 && ShadowDialog.getLatestDialog() instanceof ProgressDialog; i++) {
				Host.play(detail, 100);
			}
			Dialog picture = ShadowDialog.getLatestDialog();
			assertTrue(picture.isShowing());
			assertNotNull(((BitmapDrawable) ((ImageView) picture.findViewById(R.id.image)).getDrawable()).getBitmap());
			// The downloaded file must be on disk at the cache path; the second look relies on it.
			assertTrue(new File(ImageCache.externalPath + "/.dws/resources/" + file).isFile());
			// a tap closes it; the second look comes from the cache at once
			((View) picture.findViewById(R.id.image).getParent()).performClick();
			assertFalse(picture.isShowing());
			Host.tapLater(detail.findViewById(R.id.character));
			Host.play(detail, 200);
			assertTrue(picture.isShowing());
			// A null result means no further ImageDownloadService start was recorded after the
			// first one.
			assertNull(downloadStarted());
			((View) picture.findViewById(R.id.image).getParent()).performClick();
		}
	}

	/** The download service the program started last (the start also starts the push service). */
	private static Intent downloadStarted() {
		Intent started;
		// Each call takes one recorded start, so the loop drops other services until it reaches a
		// download, or runs out and returns null.
		do {
			started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		} while (started != null && (started.getComponent() == null
				|| !started.getComponent().getClassName().equals(ImageDownloadService.class.getName())));
		return started;
	}
}
