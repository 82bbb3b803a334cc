// Stand-in for the native library minizip (RestOperation's native unzip): a Robolectric shadow whose unzip really
// unpacks the downloaded zip with java.util.zip into the given folder.
// Registered in robolectric.properties with shadows=jp.zalvilio.sengoku.tenkatrigger.stubs.ShadowRestOperation
// (RestOperation's class named in instrumentedPackages, so its System.loadLibrary("minizip") becomes a no-op).
package jp.zalvilio.sengoku.tenkatrigger.stubs;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import jp.zalvilio.sengoku.tenkatrigger.database.loadmanager.operation.RestOperation;

/**
 * RestOperation.unzip の置き換え. zip の全エントリを destPath 以下へ展開する (フォルダは作る、既存ファイルは上書き).
 * 成功で展開したファイル数 (0以上)、読めない zip や destPath の外へ出るエントリは -1 (呼び出し側は負数を失敗とする).
 */
@Implements(RestOperation.class)
public class ShadowRestOperation extends ShadowPausedAsyncTask<Integer, Integer, Object> {

	@Implementation
	public int unzip(String fileName, String destPath) {
		File destDir = new File(destPath);
		int count = 0;
		try (ZipInputStream zis = new ZipInputStream(new BufferedInputStream(new FileInputStream(fileName)))) {
			String destRoot = destDir.getCanonicalPath() + File.separator;
			ZipEntry entry;
			while ((entry = zis.getNextEntry()) != null) {
				File out = new File(destDir, entry.getName());
				if (!out.getCanonicalPath().startsWith(destRoot)) {
					return -1;
				}
				if (entry.isDirectory()) {
					out.mkdirs();
				} else {
					out.getParentFile().mkdirs();
					try (OutputStream os = new BufferedOutputStream(new FileOutputStream(out, false))) {
						copy(zis, os);
					}
					count++;
				}
				zis.closeEntry();
			}
		} catch (IOException e) {
			return -1;
		}
		return count;
	}

	private static void copy(InputStream in, OutputStream out) throws IOException {
		byte[] buf = new byte[10240];
		int n;
		while ((n = in.read(buf)) > 0) {
			out.write(buf, 0, n);
		}
	}
}
