// ImageCache's loader thread: resolves the queued entries' images (jar resource, record-store cache or download), then ends.
import javax.microedition.lcdui.Image;

final class WorkerThread extends Thread {
	public void run() {
		while (true) {
			ImageCache entry;
			synchronized (ImageCache.getPending()) {
				if (ImageCache.getPending().size() == 0) {
					// cleared under the queue's lock, so enqueue starts a new worker for later entries
					ImageCache.clearWorker();
					return;
				}
				entry = (ImageCache) ImageCache.getPending().elementAt(0);
				ImageCache.getPending().removeElementAt(0);
			}
			if (ImageCache.getImage(entry) == null) {
				Image image = null;
				try {
					String source = ImageCache.getSource(entry);
					if (source != null && source.startsWith("/")) {
						image = ImageCache.loadResource(source);
					} else if (source != null) {
						// the entry's key is the version of the image at source
						String version = ImageCache.getKey(entry);
						if ((image = ImageCache.getCached(source, version)) == null) {
							image = ImageCache.download(source, version);
						}
					}
				} catch (Exception e) {
				}
				synchronized (ImageCache.getLock()) {
					ImageCache.setImage(entry, image);
					ImageCache.getLock().notifyAll();
				}
			}
		}
	}
}
