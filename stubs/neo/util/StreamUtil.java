/* Stand-in for the Content Engine's neo.util.StreamUtil. */
package neo.util;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class StreamUtil {

	/**
	 * Copies the input to the output, and closes the input.
	 */
	public static void writeBinary(InputStream pInput, OutputStream pOutput)
			throws IOException {
		try {
			byte[] buffer = new byte[8192];
			int read;
			while ((read = pInput.read(buffer)) != -1) {
				pOutput.write(buffer, 0, read);
			}
		} finally {
			pInput.close();
		}
	}
}
