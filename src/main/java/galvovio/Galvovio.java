/*
 * Binds static native methods to the galvovio library, which is loaded once when the class
 * initializes.
 */
package galvovio;

public class Galvovio {

	static {
		System.loadLibrary("galvovio");
	}

	Galvovio() {}

	public static native int getVersion();

	public static native int open();

	public static native int close();

	public static native int getPacket(int[] packet);
}
