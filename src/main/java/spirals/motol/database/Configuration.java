/*
 * Loads the program's settings from config.xml when constructed and writes them back in save. The
 * constructor reads tablets, default tablet index, test types, look-and-feel class, timeout and
 * database root into fields. save rebuilds the whole XML document from those fields and overwrites
 * the file. The XML parser and serializer are static and shared by every instance.
 */
package spirals.motol.database;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.JDOMException;
import org.jdom.input.SAXBuilder;
import org.jdom.output.Format;
import org.jdom.output.XMLOutputter;

import tablet.TabletInfo;

public class Configuration {

	private List<TabletInfo> tablets;

	private List<Test> tests;

	/**
	 * An index into tablets. It stays -1 only until the constructor reads the stored value.
	 */
	private int selectedTabletIndex = -1;
	
	/**
	 * The path is relative, so it resolves against the process's working directory.
	 */
	private File config = new File("config.xml");
	
	private File database;

	private String lafClass;
	private int timeout;

	public static final SAXBuilder builder = new SAXBuilder(
			"org.apache.xerces.parsers.SAXParser");

	// Do not resolve external entities or load external DTDs while parsing
	static {
		builder.setFeature("http://xml.org/sax/features/external-general-entities", false);
		builder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		builder.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
	}

	public static final XMLOutputter serializer = new XMLOutputter();

	public static final String configurationTag = "configuration";

	public static final String tabletTag = "tablet";

	public static final String tabletNameAttr = "name";

	public static final String tabletMinXAttr = "minx";

	public static final String tabletMaxXAttr = "maxx";

	public static final String tabletMinYAttr = "miny";

	public static final String tabletMaxYAttr = "maxy";

	public static final String defaultTabletTag = "defTablet";

	public static final String defTabletValueAttr = "value";
	
	public static final String typeTag = "type";
	
	public static final String timeoutTag = "timeout";
	
	public static final String timeoutValueAttr = "value";
	
	public static final String databaseRootTag = "databaseRoot";
	
	public static final String databaseRootValueAttr = "value";
	
	public static final String lafClassTag = "lafClass";
	
	public Configuration() {
		// The format is set on the shared static serializer, so it affects every instance, not
		// only this one.
		serializer.setFormat(Format.getPrettyFormat());
		try {
			Document doc = builder.build(config);

			Element root = doc.getRootElement();

			// Each tablet element needs all five attributes. A missing or non-numeric bound makes
			// parseInt throw, and that exception leaves the constructor uncaught.
			List<Element> tabs = root.getChildren(tabletTag);
			tablets = new ArrayList<TabletInfo>(tabs.size());
			for (int i = 0; i < tabs.size(); i++) {
				String name = tabs.get(i).getAttributeValue(tabletNameAttr);
				int minx = Integer.parseInt(tabs.get(i).getAttributeValue(
						tabletMinXAttr));
				int maxx = Integer.parseInt(tabs.get(i).getAttributeValue(
						tabletMaxXAttr));
				int miny = Integer.parseInt(tabs.get(i).getAttributeValue(
						tabletMinYAttr));
				int maxy = Integer.parseInt(tabs.get(i).getAttributeValue(
						tabletMaxYAttr));
				tablets.add(new TabletInfo(name, minx, maxx, miny, maxy));
			}
			// The value is stored as a list index and is not checked against the number of
			// tablets.
			selectedTabletIndex = Integer.parseInt(root.getChild(
					defaultTabletTag).getAttributeValue(defTabletValueAttr));
			List<Element> strTypes = root.getChildren(typeTag);
			// Each type element is handed to Test to parse, and the elements are kept in document
			// order.
			tests = new ArrayList<Test>(strTypes.size());
			for (Element e : strTypes) {
				tests.add(new Test(e));
			}
			lafClass = root.getChildText(lafClassTag);
			timeout = Integer.parseInt(root.getChildText(timeoutTag));
			database = new File(root.getChildText(databaseRootTag));
		} catch (JDOMException e) {
			System.err.println("Chyba parsovani souboru databaze.");
			System.err.println(e.getMessage());
			System.exit(1);
		} catch (IOException e) {
			System.err.println(e);
			System.exit(1);
		}
	}

	public void save() {
		// Child order does not matter to the constructor, which finds each child by tag name.
		Element root = new Element(configurationTag);
		for (TabletInfo ti : tablets) {
			Element tab = new Element(tabletTag);
			tab.setAttribute(tabletNameAttr, ti.getTabletName());
			tab.setAttribute(tabletMinXAttr, "" + ti.getMinX());
			tab.setAttribute(tabletMaxXAttr, "" + ti.getMaxX());
			tab.setAttribute(tabletMinYAttr, "" + ti.getMinY());
			tab.setAttribute(tabletMaxYAttr, "" + ti.getMaxY());
			root.addContent(tab);
		}
		Element defTab = new Element(defaultTabletTag);
		defTab.setAttribute(defTabletValueAttr, "" + selectedTabletIndex);
		root.addContent(defTab);
		// Each test serializes itself, so save writes whatever state the tests hold at the time of
		// the call.
		for (Test test : tests) {
			root.addContent(test.toElement());
		}
		
		Element laf = new Element(lafClassTag);
		laf.setText(lafClass);
		root.addContent(laf);

		Element timeoutEl = new Element(timeoutTag);
		timeoutEl.setText("" + timeout);
		root.addContent(timeoutEl);

		// The database root is omitted when null, although the constructor expects a databaseRoot
		// element when reading.
		if (database != null) {
			Element databaseEl = new Element(databaseRootTag);
			databaseEl.setText(database.getPath());
			root.addContent(databaseEl);
		}
		
		Document doc = new Document(root);

		OutputStream os = null;
		try {
			os = new FileOutputStream(config);
			serializer.output(doc, os);
			os.close();
		} catch (IOException e) {
			// A failed write is only printed, and the caller gets no signal.
			System.err.println(e);
		} finally {
			if (os != null) try {
				os.close();
			} catch (IOException e) {
			}
		}

	}

	/**
	 * Returns the stored list itself, so callers' changes are what save writes.
	 */
	public List<TabletInfo> getAvailableTablets() {
		return tablets;
	}

	public int getSelectedTabletIndex() {
		return selectedTabletIndex;
	}
	
	public void setSelectedTabletIndex(int index) {
		selectedTabletIndex = index;
	}
	
	public File getDatabaseRoot() {
		return database;
	}
	
	/**
	 * Returns the stored list itself, so changes to tests made by callers are written by save.
	 */
	public List<Test> getTests() {
		return tests;
	}

	public void setLafClass(String lafClass) {
		this.lafClass = lafClass;
	}

	public String getLafClass() {
		return lafClass;
	}

	public int getTimeout() {
		return timeout;
	}
}
