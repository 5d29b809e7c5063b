/*
 * Describes one recording kept in the database: its visit, description, memo, tablet info, the zip
 * file holding the points, and the time it was taken. It is built from a data XML element or from
 * values, and getElement writes the same fields back in that element form. The timestamp is parsed
 * from the file name, and toFileName rebuilds that name from it, so the two match.
 */
package spirals.motol.database;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.jdom.Element;

import tablet.TabletInfo;

public class Data {

	private Visit visit;

	private String description;

	private Date date;

	private File file;
	
	private String memo;
	
	private TabletInfo ti;

	public static final String dataTag = "data";

	public static final String descAttr = "desc";

	public static final String tabletTag = "tablet";

	public static final String nameAttr = "name";

	public static final String minxAttr = "minx";

	public static final String maxxAttr = "maxx";

	public static final String minyAttr = "miny";

	public static final String maxyAttr = "maxy";

	public static final String fileAttr = "file";
	
	public static final String memoTag = "memo";
	
	public static final String dateFormat = "yyyy_MM_dd_HH_mm_ss";
	

	/**
	 * Reads the tablet's name and its four integer bounds. A non-numeric bound makes parseInt
	 * throw.
	 */
	private static final TabletInfo getTabletInfoFromTag(Element tabEl) {
		int minx = Integer.parseInt(tabEl.getAttributeValue(minxAttr));
		int maxx = Integer.parseInt(tabEl.getAttributeValue(maxxAttr));
		int miny = Integer.parseInt(tabEl.getAttributeValue(minyAttr));
		int maxy = Integer.parseInt(tabEl.getAttributeValue(maxyAttr));
		return new TabletInfo(tabEl.getAttributeValue(nameAttr), minx, maxx, miny, maxy);	}
	
	public Data(Visit visit, Element data) {
		// The memo text is trimmed, and the file attribute is the bare file name, not a path.
		this(visit, getTabletInfoFromTag(data.getChild(tabletTag)), data.getAttributeValue(descAttr), data.getAttributeValue(fileAttr), data.getChildTextTrim(memoTag));
	}

	public Data(Visit visit, TabletInfo tabletInfo, String description, String file, String memo) {
		this.visit = visit;
		this.description = description;
		this.memo = memo;
		this.ti = tabletInfo;

		// The patient's hash name is quoted so it matches literally, followed by an underscore and
		// the timestamp fields. parse reads from the start of the string and ignores the trailing
		// .zip. On failure, a message is printed and date stays null.
		SimpleDateFormat df = new SimpleDateFormat("'" + visit.getPacient().getHashName() + "'_" + dateFormat);
		try {
			this.date = df.parse(file);
		} catch (ParseException e) {
			System.err.println("Chyba parsovani data");
		}
		// The path is the database root, then a folder named by the patient's hash name, then the
		// file name.
		this.file = new File(visit.getPacient().getDatabase().getEngine().getConfiguration().getDatabaseRoot(), visit.getPacient().getHashName() + File.separator + file);
	}

	public Element getElement() {
		Element dataEl = new Element(dataTag);
		dataEl.setAttribute(descAttr, getDescription());
		// The file attribute is regenerated from the date and hash name, not copied from the
		// stored File.
		dataEl.setAttribute(fileAttr, toFileName());

		Element tabEl = new Element(tabletTag);
		TabletInfo ti = getTabletInfo();
		tabEl.setAttribute(nameAttr, ti.getTabletName());
		tabEl.setAttribute(minxAttr, "" + ti.getMinX());
		tabEl.setAttribute(maxxAttr, "" + ti.getMaxX());
		tabEl.setAttribute(minyAttr, "" + ti.getMinY());
		tabEl.setAttribute(maxyAttr, "" + ti.getMaxY());
		
		Element memoEl = new Element(memoTag);
		memoEl.setText(getMemo());
		
		// The memo is added before the tablet element, and readers find both by tag name.
		dataEl.addContent(memoEl);
		dataEl.addContent(tabEl);
		return dataEl;
	}
	
	public String getDescription() {
		return description;
	}

	public String toString() {
		// Shows the date in a day-first display form, separate from the file-name pattern.
		SimpleDateFormat df = new SimpleDateFormat("dd. MM. yyyy, HH:mm:ss");
		return description + " (" + df.format(date) + ")";
	}

	public String toFileName() {
		SimpleDateFormat df = new SimpleDateFormat(dateFormat);
		return visit.getPacient().getHashName() + "_" + df.format(date) + ".zip";
	}

	public File getFile() {
		return file;
	}

	public String getMemo() {
		return memo;
	}
	
	public TabletInfo getTabletInfo() {
		return ti;
	}

	public void setTabletInfo(TabletInfo tabletInfo) {
		ti = tabletInfo;
	}

	public void setMemo(String memo) {
		this.memo = memo;
	}

	public void setDescription(String description) {
		// Passes the old and new description to the visit's test list before replacing the
		// description.
		visit.getTestList().updateHist(this.description, description);
		this.description = description;		
	}
	
	
}
