// Game server stand-in: the downloadable images. The resource zip holds, under resources/, a tiny
// solid-colour PNG for every name util/ImageCache looks up by file (character cards, silhouettes,
// lot and shop banners, chain icons), made here from the master data; HD portraits are single PNGs.
// A lot banner is the stand-in's own picture of a bar with the lot's name (resources stubs/banners/).
package jp.zalvilio.sengoku.tenkatrigger.stubs.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.util.Set;
import java.util.TreeSet;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;

/** Game server stand-in: placeholder images. */
final class ResourceZip {

	/** Larger than the app's own 16 px placeholders, so a picture from the zip can be told apart. */
	private static final int SIZE = 24;
	private final Master master;
	private byte[] zip;

	ResourceZip(Master master) {
		this.master = master;
	}

	/** The names the client reads from .dws/resources/. */
	Set<String> names() {
		Set<String> names = new TreeSet<>();
		Set<String> cards = new TreeSet<>(Set.of("cd_char_secret01", "cd_char_secret02", "cd_char_secret03", "cd_char_secret07", "cd_char_secret08", "cd_secret"));
		for (JsonObject c : master.list("character_master")) {
			cards.add(c.get("image").getAsString());
			int locks = c.get("treasure_num").getAsInt();
			if (locks != 1 && locks != 2 && locks != 3 && locks != 100) {
				names.add("ic_lock" + locks + "_s.png");
			}
		}
		for (String card : cards) {
			names.add(card + "_s.png");
			names.add(card + "_b.png");
		}
		names.add("cd_back.png");
		names.add("ban_lot_header00.png");
		names.add("ban_shop_header.png");
		for (int i = 1; i <= 19; i++) {
			names.add(String.format("bt_buke_kuji%02d_a.png", i));
		}
		for (String lot : new String[] { "01", "02", "03", "04", "99" }) {
			names.add("bt_lot_kuji" + lot + "_a.png");
		}
		for (String section : new String[] { "event_lot_master", "item_lot_master" }) {
			for (JsonObject lot : master.list(section)) {
				// The same rewriting the lot list applies (both patterns are regular expressions).
				names.add(lot.get("image").getAsString().replaceAll("-", "_").replaceAll(".png", "") + ".png");
			}
		}
		return names;
	}

	/** hd/resource.zip?file_name=<f>: the zip of one file the login lists, or null. */
	synchronized byte[] zip(String fileName) {
		boolean listed = false;
		for (JsonElement e : master.root.getAsJsonArray("resources")) {
			listed |= e.getAsJsonObject().get("filename").getAsString().equals(fileName);
		}
		if (!listed) {
			return null;
		}
		if (zip == null) {
			try {
				ByteArrayOutputStream bytes = new ByteArrayOutputStream();
				try (ZipOutputStream out = new ZipOutputStream(bytes)) {
					for (String name : names()) {
						out.putNextEntry(new ZipEntry("resources/" + name));
						out.write(png(name));
						out.closeEntry();
					}
				}
				zip = bytes.toByteArray();
			} catch (IOException e) {
				throw new UncheckedIOException(e);
			}
		}
		return zip;
	}

	/** png/hd/resource.png?file_name=<image>_l.png: a character's HD portrait, or null. */
	byte[] portrait(String fileName) {
		for (JsonObject c : master.list("character_master")) {
			if ((c.get("image").getAsString() + "_l.png").equals(fileName)) {
				return png(fileName);
			}
		}
		return null;
	}

	/** The picture in stubs/banners/ of that name, else a SIZE x SIZE PNG of one colour taken from the name. */
	static byte[] png(String name) {
		try (InputStream banner = ResourceZip.class.getResourceAsStream("/stubs/banners/" + name)) {
			if (banner != null) {
				return banner.readAllBytes();
			}
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		BufferedImage image = new BufferedImage(SIZE, SIZE, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = image.createGraphics();
		g.setColor(new Color(name.hashCode() | 0x404040));
		g.fillRect(0, 0, SIZE, SIZE);
		g.dispose();
		try {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			ImageIO.write(image, "png", bytes);
			return bytes.toByteArray();
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}
}
