// A pack of PNG images addressed by name and variant, read from a .pak stream:
// u16 imageCount; imageCount x { UTF name; u8 variantCount; variantCount x { UTF variant; s32 length; length bytes of PNG } }.
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;

import javax.microedition.lcdui.Image;

final class ImagePak {
	// name -> Hashtable(variant -> byte[] PNG): the pack's directory
	Hashtable entries = new Hashtable();
	// name -> Hashtable(variant -> Image): the images decoded so far
	Hashtable cache = new Hashtable();

	// reads the whole pack; a missing stream gives an empty pack, a broken one keeps what was read
	ImagePak(InputStream stream) {
		if (stream == null) {
			return;
		}
		// Wraps the stream only when it isn't a DataInputStream already.
		DataInputStream in = stream instanceof DataInputStream ? (DataInputStream) stream : new DataInputStream(stream);
		try {
			int imageCount = in.readUnsignedShort();
			for (int i = 0; i < imageCount; i++) {
				String name = in.readUTF();
				// At most 255 variants per image.
				int variantCount = in.readUnsignedByte();
				Hashtable variants = new Hashtable();
				for (int v = 0; v < variantCount; v++) {
					String variant = in.readUTF();
					byte[] data = new byte[in.readInt()];
					in.readFully(data);
					variants.put(variant, data);
				}
				// A repeated name replaces the earlier entry with all its variants.
				entries.put(name, variants);
			}
		} catch (IOException e) {
			System.out.println("ImagePak: broken pack (" + e + ")");
		} finally {
			try {
				// The stream passed in is always closed, even when the read fails.
				in.close();
			} catch (IOException e) {
			}
		}
	}

	// the image of name in variant, or null when the pack has none; uncached = true decodes it without keeping it in cache
	Image getImage(String name, String variant, boolean uncached) {
		// The cache is checked first, so an uncached call still returns an image that an earlier
		// call kept.
		Hashtable decoded = (Hashtable) cache.get(name);
		if (decoded != null) {
			Image image = (Image) decoded.get(variant);
			if (image != null) {
				return image;
			}
		}
		Hashtable variants = (Hashtable) entries.get(name);
		if (variants == null) {
			return null;
		}
		byte[] data = (byte[]) variants.get(variant);
		if (data == null) {
			return null;
		}
		// Runs again on every call with uncached = true, since nothing is kept.
		Image image = Image.createImage(data, 0, data.length);
		if (!uncached) {
			if (decoded == null) {
				cache.put(name, decoded = new Hashtable());
			}
			decoded.put(variant, image);
		}
		return image;
	}
}
