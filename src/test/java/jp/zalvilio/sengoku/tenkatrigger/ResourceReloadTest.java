package jp.zalvilio.sengoku.tenkatrigger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.DialogInterface;
import android.net.wifi.WifiManager;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import jp.zalvilio.sengoku.tenkatrigger.customdialog.LoadResourceDialog;
import jp.zalvilio.sengoku.tenkatrigger.util.ImageCache;

/** The re-download row downloads and unpacks the resources again; off Wi-Fi and within 3 minutes it only warns. */
@RunWith(RobolectricTestRunner.class)
public class ResourceReloadTest {

	@Before
	public void device() {
		Host.device();
		Host.server();
		Host.returningPlayer();
	}

	/** Taps the row and OK on dialog 50; returns the id of the dialog then on the screen. */
	private static int reload(MainActivity main) {
		EtcTab.tap(main, R.id.re_download);
		assertEquals(50, Host.dialogId(main));
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Host.play(main, 200);
		int shown = Host.dialogId(main);
		EtcTab.answered(main);
		return shown;
	}

	@Test
	public void reDownloadUnpacksTheResourcesAgain() {
		MainActivity main = EtcTab.open().get();
		File image = new File(ImageCache.getImagePath("cd_back.png"));
		assertTrue(image.delete());
		((WifiManager) main.getApplicationContext().getSystemService(Context.WIFI_SERVICE)).setWifiEnabled(false);
		assertEquals(51, reload(main));
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Host.play(main, 200);
		((WifiManager) main.getApplicationContext().getSystemService(Context.WIFI_SERVICE)).setWifiEnabled(true);
		reload(main);
		assertTrue(ShadowDialog.getLatestDialog() instanceof LoadResourceDialog);
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertTrue(image.isFile());
		// a second one within 3 minutes of the last is refused
		assertEquals(52, reload(main));
	}
}
