/* Stand-in for the Content Engine's neo.xredsys.content.multimedia.ImageVersionManager. */
package neo.xredsys.content.multimedia;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

public class ImageVersionManager {

	private static final ImageVersionManager sManager = new ImageVersionManager();

	public static ImageVersionManager getImageVersionManager() {
		return sManager;
	}

	/**
	 * Reads image version definitions, one a line:
	 * <code>&lt;id&gt; &lt;maxWidth&gt; &lt;maxHeight&gt; &lt;MIME type&gt; [original] [plugin=&lt;class&gt;]</code>.
	 * Blank lines and lines starting with # are skipped. The input is closed.
	 * 
	 * @throws IOException when there is no input or a line is not a definition.
	 */
	public ImageVersionDef[] parseImageVersionDefs(InputStream pInput)
			throws IOException {
		if (pInput == null) {
			throw new IOException("No image version definitions");
		}
		List result = new ArrayList();
		BufferedReader reader = new BufferedReader(new InputStreamReader(pInput, "UTF-8"));
		try {
			String line;
			while ((line = reader.readLine()) != null) {
				line = line.trim();
				if (line.length() == 0 || line.startsWith("#")) {
					continue;
				}
				String[] words = line.split("\\s+");
				if (words.length < 4) {
					throw new IOException("Not an image version definition: " + line);
				}
				ImageVersionDef definition;
				try {
					definition = new ImageVersionDef(words[0], Integer.parseInt(words[1]),
							Integer.parseInt(words[2]), words[3]);
				} catch (NumberFormatException e) {
					throw new IOException("Not an image version definition: " + line);
				}
				for (int i = 4; i < words.length; i++) {
					if (words[i].equals("original")) {
						definition.mOriginal = true;
					} else if (words[i].startsWith("plugin=")) {
						definition.mPlugin = new Plugin(words[i].substring("plugin=".length()));
					}
				}
				result.add(definition);
			}
		} finally {
			reader.close();
		}
		return (ImageVersionDef[]) result.toArray(new ImageVersionDef[result.size()]);
	}
}
