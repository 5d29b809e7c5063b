package spirals.motol.database;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.JDOMException;

public class Database {
	
	// Database dat - asociativni pole vsech pacientu
	private HashMap<String, Pacient> 	database = null;
	// Seznam vsech pacientu pro database
	private List<Pacient> listAll	 = null;
	// Seznam pacientu odpovidajicich omezeni pro database
	private List<Pacient> listRestricted = null;
	// Omezeni databaze platne?
	private boolean				restricted = false;
	// Jak je databaze setridena
	private SORT				howSort = SORT.byName;
	// Cesta (soubor) z jakeho byla databaze nactena
	private File				rootFile;
	// Datum posledni zalohy databaze
	private Date 				lastBackup;
	// Instance motolskeho enginu
	private Engine engine;
	
	// za jakym stringem se skriva koren stromu uvnitr souboru s databazi
	public static final String databaseTag = "database";
	// ktery atribut korene obsahuje datum posledni zalohy databaze
	public static final String backupAttr = "backup";

	
	// Definice moznych tridicich strategii
	public enum SORT {
		byName,
		byBornDate,
		byLastVisit
	}
	
	/**
	 * Order matters: listRestricted must exist before sort(), which sorts both lists, and sort()
	 * also reads the main frame, so the engine must already hold it.
	 */
	public Database(Engine engine) {
		this.engine = engine;
		
		rootFile = new File(engine.getConfiguration().getDatabaseRoot(), "database.xml");
		// An existing file is loaded. Otherwise a new empty database is created and written at
		// once.
		if (rootFile.exists()) {
			loadFromFile(rootFile);
		} else {
			createDB();
		}
		listRestricted = new ArrayList<Pacient>(0);
		sort();
	}

	/*
	 * Nastavi atributy pro novou databazi a savne ji na disk.
	 */
	private void createDB() {
		System.err.println("Neni databaze");
		// A new database starts empty with today as the backup date. save() then writes it so that
		// database.xml exists from the first start.
		database = new HashMap<String, Pacient>(10);
		listAll  = new ArrayList<Pacient>(10);
		lastBackup = new Date(); // soucasne datum
		
		// If the data directory is missing and cannot be created, the application exits with
		// status 1 after showing the message.
		if (! engine.getConfiguration().getDatabaseRoot().exists()
				&& !engine.getConfiguration().getDatabaseRoot().mkdir()) {
			System.err.println("Nelze vytvorit adresar data");
			JOptionPane.showMessageDialog(engine.getMainFrame(), "Nelze založit databázi!", "Chyba při vytvaření databáze", JOptionPane.ERROR_MESSAGE);
			System.exit(1);
		} 
		else {
			save();
			JOptionPane.showMessageDialog(engine.getMainFrame(), "Byla založena nová databáze", "Vytvaření databáze", JOptionPane.WARNING_MESSAGE);
		}
	}
	
	/*
	 * Nacte databazi ze zadaneho souboru a roztridi ji.
	 */
	private void loadFromFile(File file) {
		Document doc;
		try {			
			doc = engine.getXMLBuilder().build(file);
			Element root = doc.getRootElement();
			// getSimpleDate returns null for text it cannot parse, so lastBackup can end up null
			// here.
			lastBackup = Engine.getSimpleDate(root.getAttributeValue(backupAttr));
			// Patients are keyed by getHashName(). Two elements with the same key keep only the
			// later one, and listAll is built from the map, so it holds no duplicates.
			List<Element> pacients = root.getChildren(Pacient.pacientTag);
			database = new HashMap<String, Pacient>(pacients.size());
			
			for (Element e : pacients) {
				Pacient pac = new Pacient(this, e);
				database.put(pac.getHashName(), pac);
			}
			
			listAll = new ArrayList<Pacient>(database.values());

		} catch (JDOMException e) {
			System.err.println("Chyba parsovani souboru databaze.");
			System.err.println(e.getMessage());
		} catch (IOException e) {
			System.err.println(e);
		}

		// A file that cannot be read is left as it is, and the application exits with status 1
		// after showing the message, as when the database cannot be created.
		if (database == null) {
			JOptionPane.showMessageDialog(engine.getMainFrame(), "Nelze načíst databázi!", "Chyba při načítání databáze", JOptionPane.ERROR_MESSAGE);
			System.exit(1);
		}
	}
	
	/*
	 * Ulozi databazi na disk.
	 */
	public void save() {
		// The whole file is rewritten on every save. Errors are only printed, and close() failures
		// are ignored.
		Document doc = new Document(getElement());
		FileOutputStream os = null;
		try {
			os = new FileOutputStream(rootFile);
			engine.getXMLOutputer().output(doc, os);
		} catch (IOException e) {
			System.err.println(e);
		} finally {	
			if (os != null)	try {os.close();} catch (IOException e) {}
		}
		
	}
	
	/*
	 * Vytvori Element korene databaze od ktereho se rekurzivne ukladaji dalsi udaje.
	 */
	public Element getElement() {
		Element root = new Element(databaseTag);
		root.setAttribute(backupAttr, Engine.getSimpleDateFormat().format(lastBackup));
		// Elements follow HashMap order, not the current sort order.
		for (Pacient p : database.values()) {
			root.addContent(p.createElement());			
		}
		return root;
	}
	
	/*
	 * Vrati seznam vsech pacientu v databazi.
	 */
	public List<Pacient> getAll() {
		// Returns the internal list, not a copy, so changes by the caller affect the tree.
		return listAll;
	}

	/*
	 * Vrati seznam vsech odfiltrovanych pacientu.
	 */
	public List<Pacient> getRestricted() {
		return listRestricted;
	}
	
	/*
	 * Vycisti restriktovany seznam.
	 */
	public void clearRestricted() {
		// Drops all filters at once. The tree shows the change only after the next sort() or
		// setRestricted().
		listRestricted = new ArrayList<Pacient>();
	}
	
	/*
	 * Nastavi omezeni pro vizity z daneho datoveho rozmezi.
	 */
	public void setRestrictedVisit(Date dateBegin, Date dateEnd) {
 		// Both ends of the range are inclusive days: the visit's day is compared, whatever the
 		// times of day. Patients without any visit are skipped. Calls
 		// add to the existing list, so several filters combine as a union; contains() keeps a
 		// patient from appearing twice.
 		DateFormat df = Engine.getSimpleDateFormat();
 		dateBegin = Engine.getSimpleDate(df.format(dateBegin));
 		dateEnd = Engine.getSimpleDate(df.format(dateEnd));
 		for (Pacient p : database.values()) {
			Date day = (p.getLastVisit() == null) ? null : Engine.getSimpleDate(df.format(p.getLastVisit().getVisitDate()));
			if ( (day != null) &&
					(day.compareTo(dateBegin) >= 0) && 
					(day.compareTo(dateEnd) <= 0) &&
					(! listRestricted.contains(p)) )
			listRestricted.add(p);
		}
	}

	/*
	 * Nastavi omezeni pro datum narozeni z daneho datoveho rozmezi.
	 */
	public void setRestrictedBorn(Date dateBegin, Date dateEnd) {
 		for (Pacient p : database.values()) {
			// Both ends of the range are inclusive. Results add to earlier filters.
			if ( (p.getBornDate().compareTo(dateBegin) >= 0) && 
					(p.getBornDate().compareTo(dateEnd) <= 0) &&
					(! listRestricted.contains(p)) )
			listRestricted.add(p);
		}
	}

	/*
	 * Nastavi omezeni z daneho jmenneho rozmezi.
	 */
	public void setRestrictedName(String nameBegin, String nameEnd) {
 		for (Pacient p : database.values()) {
			// Only the surname is compared, in Czech order, with both ends inclusive. Results add
			// to earlier filters.
			if ( (Engine.AbcComparator.getInstance().compare(p.getSurname(), nameBegin) >= 0) && 
				 (Engine.AbcComparator.getInstance().compare(p.getSurname(), nameEnd) <= 0)&&
				 (! listRestricted.contains(p)) )
			listRestricted.add(p);
		}
	}
	
	/*
	 * zda strom zobrazuje vsechny, nebo jen omezene pacienty
	 */
	public void setRestricted(boolean restricted) {
		// Switches which list backs the tree, then re-sorts and refreshes it.
		this.restricted = restricted;
		sort();
	}
	
	/*
	 * Vraci pocet pacientu pro zobrazeni ve stromu.
	 */
	public int getTreeCount() {
		// The three tree accessors must agree on the same list, chosen by restricted.
		if (restricted) return listRestricted.size();
		return listAll.size();
	}
	
	/*
	 * Vraci pacienta na dane pozici pro zobrazeni ve stromu.
	 */
	public Pacient getTreePacient(int index) {
		if (restricted) return listRestricted.get(index);
		return listAll.get(index);
	}
	
	/*
	 * Vraci index pacienta pro zobrazeni ve stromu.
	 */
	public int getTreeIndex(Pacient pacient) {
		if (restricted) return listRestricted.indexOf(pacient);
		return listAll.indexOf(pacient);
	}

	
	/*
	 * Roztridi databazi podle posledniho pouziteho trideni.
	 */
	public void sort() {
		sort(howSort);
	}
	
	/*
	 * Roztridi databazi a aktualizuje GUI.
	 */
	public void sort(SORT how) {
		// The strategy is remembered so that sort() without arguments reapplies it.
		howSort = how;
		
		switch (how) {
		case byName:
			sort(Engine.nameComparator);
			break;
		case byBornDate:
			sort(Engine.bornComparator);
			break;
		case byLastVisit:
			sort(Engine.visitComparator);
			break;
		}
		
		// The tree does not exist yet during startup, so the refresh is skipped then.
		// DatabaseModel ignores listeners, so this is how the tree sees changes.
		if (engine.getMainFrame().getTree() != null) engine.getMainFrame().getTree().getTree().updateUI();
	}
	
	/*
	 * Setridi oba seznamy pacientu danym komparatorem.
	 */
	@SuppressWarnings("unchecked")
	private void sort(Comparator c) {
		// Raw comparators are used here, hence the unchecked warning.
		Collections.sort(listAll, c);
		Collections.sort(listRestricted, c);
	}
	
	/*
	 * Vygeneruje dalsi validni nazev zlozky pro ulozeni udaju pacienta.
	 */
	public String getNextID() {
		String newID;
		do {
			// The random value is non-negative, so %x gives plain hex. hash() also returns
			// non-negative hex, so its result can be fed to hash() again.
			newID = String.format("%x", (long) (Math.random() * Long.MAX_VALUE));
			newID = Engine.hash(newID);
			newID = Engine.hash(newID);
		} while (database.containsKey(newID));
		
		return newID;
	}
	
	/*
	 * Pridava do databaze noveho pacienta.
	 */
	public void addPacient (Pacient pacient) {
		String newID = pacient.getHashName();
		// A patient whose hash name is already present is not added, but the database is still
		// saved and re-sorted.
		if (!database.containsKey(newID)) {
			database.put(newID, pacient);
			listAll.add(pacient);
		}		
		save();
		sort();
	}
	
	/*
	 * Vraci aktualni pocet pacientu v databazi.
	 */
	public long getPacientCount() {
		return database.size();
	}

	/*
	 * Vraci aktualni velikost databaze.
	 */
	public long getDatabaseSize() {
		long size = 0L;
		// Counts files in the data root and one level of subdirectories only.
		for ( File file : engine.getConfiguration().getDatabaseRoot().listFiles() ) {
			if (file.isDirectory()) {
				for (File f : file.listFiles())
					size += f.length();
			} else {
				size += file.length();
			}
		}

		return size;
	}
	
	/*
	 * Vraci datum posledni zalohy databaze.
	 */
	public Date getLastBackup() {
		return lastBackup;
	}
	
	/*
	 * Vrati instanci motolskeho enginu.
	 */
	public Engine getEngine() {
		return engine;
	}

	/*
	 * Reakce na provedeni zalohy databaze.
	 */
	public void backuped() {
		// Records the moment of the backup and persists it immediately.
		lastBackup = new Date();
		save();
	}
	
	/*
	 * Anonymizuje vsechny pacienty a uklada je do zipu.
	 */
	public void export() {
		JFileChooser fc = new JFileChooser();
		fc.setSelectedFile(new File("export.zip"));
		 
		if (fc.showSaveDialog(engine.getMainFrame()) == JFileChooser.APPROVE_OPTION) {
		    File outFile = fc.getSelectedFile();
		    ZipOutputStream out = null;
		    
			try {
			    // Each exported patient gets a sequence ID starting at 1, so entries are named
			    // 00000001/00000001_..., 00000002/... . The part from the first '_' of the old
			    // name is kept. Names without '_' make substring(-1) throw.
			    out = new  ZipOutputStream(new FileOutputStream(outFile));
			    out.setMethod(ZipOutputStream.DEFLATED);
			    out.setLevel(6);
			    Element root = new Element(databaseTag);
			    root.setAttribute(backupAttr, Engine.getSimpleDateFormat().format(new Date()));
			    long newID = 1;
			    // Shuffling a copy hides the original order behind the sequence IDs and leaves the
			    // tree's order, ties of the current sort included, as it was.
			    List<Pacient> shuffled = new ArrayList<Pacient>(listAll);
			    Collections.shuffle(shuffled);
			    for (Pacient p : shuffled) {
			    	
			    	// The element is built from the sequence ID, an empty string, the ID again,
			    	// handedness and born date.
			    	Element pacient = p.createElement(makeID(newID), "" , "" + makeID(newID)  
			    			, p.isRightHanded(), p.getBornDate());
			    	for (Visit v : p.getVisits()) {
			    		Document doc = engine.getXMLBuilder().build(v.getFile());
			    	    Element visRoot = doc.getRootElement();
			    	    List<Element> list = visRoot.getChildren(Data.dataTag);
			    	    for (Element e : list) {
			    	    	String file = e.getAttributeValue(Data.fileAttr);
			    	    	// The data references inside the visit XML are renamed the same way as
			    	    	// the data entries below, so they still match inside the zip.
			    	    	e.setAttribute(Data.fileAttr, makeID(newID) + file.substring(file.indexOf('_')));
			    	    }
			    	    
			    	    // nastavim spravny nazev souboru s kontextem
			    	    String oldName = v.getFile().getName();
			    		String name = makeID(newID) + File.separator + makeID(newID) 
			    				+ oldName.substring(oldName.indexOf('_'));
			    		out.putNextEntry(new ZipEntry(name));
			    		engine.getXMLOutputer().output(doc, out);
			    		
			    		// nastavim spravny nazev souboru s daty
			    		for (Data d : v.getData()) {
			    			String dname = d.toFileName();
			    			dname = makeID(newID) + File.separator + makeID(newID) 
			    			 	+ dname.substring(dname.indexOf('_'));
			    			out.putNextEntry(new ZipEntry(dname));
			    			try (FileInputStream fis = new FileInputStream(d.getFile())) {
			    				Engine.copy(fis, out);
			    			}
			    		}
			    	}			    	
			    	root.addContent(pacient);
			    	newID++;
			    }
			    
			    Document doc = new Document(root);
			    // The database index is written last, after all patient entries.
			    out.putNextEntry(new ZipEntry("database.xml"));
	    		engine.getXMLOutputer().output(doc, out);
			    System.err.println("Databaze exportovana");
	    		JOptionPane.showMessageDialog(engine.getMainFrame(), "Export databáze proběhl", "Export databáze", 
	    				JOptionPane.INFORMATION_MESSAGE);	    		

			} catch (IOException e) {
				System.err.println("Nelze exportovat databazi");
			} catch (JDOMException e) {
				System.err.println("Chyba parsovani souboru databaze.");
				System.err.println(e.getMessage());
			} finally {
				if (out != null) try {
					out.close();
				} catch (Exception e) {
					System.err.println("Chyba pri zavirani souboru");
				}	
			}
		}
		// Runs even when the dialog is cancelled, and refreshes the tree.
		sort();
	}
	
	
	private String makeID(long id) {
		// Zero-padded to 8 digits, for example 1 gives "00000001".
		return String.format("%08d", id);
	}

}
