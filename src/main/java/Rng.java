// Random numbers in inclusive ranges, and the straight-line step that moving actors use.
import java.util.Random;

final class Rng {
	private static final Random random = new Random();

	private Rng() {
	}

	// an int in [a, b], both ends included (the ends may come in either order)
	static int nextInt(int a, int b) {
		if (b < a) {
			int t = a;
			a = b;
			b = t;
		}
		return a + random.nextInt(b - a + 1);
	}

	// one step of at most speed from (x, y) towards (targetX, targetY): {newX, newY},
	// or null when the target is within speed (the caller then puts the actor on the target)
	static int[] stepTowards(int x, int y, int targetX, int targetY, int speed) {
		int dx = targetX - x;
		int dy = targetY - y;
		int distance = sqrt(dx * dx + dy * dy);
		if (distance <= speed) {
			return null;
		}
		if (speed <= 0) {
			return new int[] { x, y };
		}
		// rounded to the nearest pixel so that a slow step never stalls at 0
		int stepX = (2 * dx * speed + (dx < 0 ? -distance : distance)) / (2 * distance);
		int stepY = (2 * dy * speed + (dy < 0 ? -distance : distance)) / (2 * distance);
		return new int[] { x + stepX, y + stepY };
	}

	// integer square root, rounded down
	private static int sqrt(int n) {
		if (n <= 0) {
			return 0;
		}
		int root = (int) Math.sqrt(n);
		while (root * root > n) {
			root--;
		}
		while ((root + 1) * (root + 1) <= n) {
			root++;
		}
		return root;
	}
}
