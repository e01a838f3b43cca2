/* Stand-in for the Content Engine's neo.xredsys.api.Section. */
package neo.xredsys.api;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class Section {

	private final ObjectLoader mLoader;
	private final int mId;

	Section(ObjectLoader pLoader, int pId) {
		mLoader = pLoader;
		mId = pId;
	}

	public int getId() {
		return mId;
	}

	public String getName() {
		return mLoader.get("section", mId, "name");
	}

	/**
	 * @return the path element of the section; empty for a root section.
	 */
	public String getDirectoryName() {
		String directory = mLoader.get("section", mId, "directory");
		return directory == null ? "" : directory;
	}

	/**
	 * @return the section's own URL, or null.
	 */
	public String getSectionUrl() {
		return mLoader.get("section", mId, "url");
	}

	/**
	 * @return the parent section, or null for a root section.
	 */
	public Section getParent() {
		String parent = mLoader.get("section", mId, "parent");
		return parent == null ? null : mLoader.getSection(Integer.parseInt(parent));
	}

	public Section[] getSubSections() {
		List result = new ArrayList();
		Iterator i = mLoader.getSections(Integer.parseInt(
				mLoader.get("section", mId, "publication"))).iterator();
		while (i.hasNext()) {
			Section section = (Section) i.next();
			if (String.valueOf(mId).equals(mLoader.get("section", section.getId(), "parent"))) {
				result.add(section);
			}
		}
		return (Section[]) result.toArray(new Section[result.size()]);
	}

	/**
	 * @return the id of the section-state type of the section's state.
	 */
	public int getState() {
		return IOAPI.getAPI().getTypeManager().getType(Type.SectionStateType,
				mLoader.get("section", mId, "state")).getId();
	}

	public boolean isAgreementRequired() {
		return "true".equals(mLoader.get("section", mId, "agreement"));
	}
}
