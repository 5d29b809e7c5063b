package spirals.motol.database;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Comparator;
import java.util.Date;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.swing.JOptionPane;

import org.jdom.input.SAXBuilder;
import org.jdom.output.XMLOutputter;

import spirals.motol.gui.MainFrame;

import tablet.Tablet;
import tablet.TabletInfo;

public class Engine {
	// okno aplikace
	private MainFrame mf;
	// instance tabletu
	private Tablet tablet;
	// databaze pacientu
	private Database database;
	// lokalni konfigurace
	private Configuration config;
	
	// datumovy formater
	private static final SimpleDateFormat sdf = new SimpleDateFormat("dd. MM. yyyy");
	private static final int hashMask = -892679478;
	private static final int inverseHashMask = 892679477;

	
	public Engine(MainFrame frame, Configuration conf) {
		this.mf = frame;
		this.config = conf;
		// mf and config are set first because the Database constructor reads both.
		database = new Database(this);
		
		try {
			// If tablet initialisation throws an Error, only a message is shown. The tablet stays
			// unopened, or null if getInstance itself failed.
			tablet = Tablet.getInstance(config.getAvailableTablets().get(config.getSelectedTabletIndex()), config.getTimeout());
			tablet.open();
		} catch (Error e){
			System.err.println("Chyba inicializace tabletu");
			JOptionPane.showMessageDialog(mf, "Tablet nelze nalézt!", "Chyba", JOptionPane.ERROR_MESSAGE);
		}
	}
	
	/*
	 * Vrati RCI na okno pocitace.
	 */
	public MainFrame getMainFrame() {
		return mf;
	}
	
	/*
	 * Vrati RCI na tablet.
	 */
	public Tablet getTablet() {
		return tablet;
	}
	
	/*
	 * Vrati RCI na databazi pacientu.
	 */
	public Database getDatabase() {
		return database;
	}
	
	/*
	 * Nastavuje zda zobrazovat vsechny pacienty nebo jen ty odfitrovane.
	 */
	public void setRestricted(boolean restricted) {
		database.setRestricted(restricted);
	}
	
	/*
	 * Vrati RCI na lokalni konfiguraci.
	 */
	public Configuration getConfiguration() {
		return config;
	}
		
	/*
	 * Vybere jiny tablet na zaklade informaci o tabletu.
	 */
	public boolean selectTablet(TabletInfo ti) {
		// Only tablets from the configured list are accepted. Otherwise nothing changes and false
		// is returned.
		if (config.getAvailableTablets().contains(ti)) {
			if (tablet != null)
				tablet.setTabletInfo(ti);
			config.setSelectedTabletIndex(config.getAvailableTablets().indexOf(ti));
			return true;
		} else {
			return false;
		}
	}
	
	/********************************* static methods *********************************/
	
	/*
	 * Predany HEX retezec sebere, provede s nim povedene kejkle a vrati nazpet HEX retezec.	
	 */
	public static final String hash(String str) {
		// The input must be hex and fit a signed long. It is split by Integer.MAX_VALUE into
		// remainder and quotient; for example "80000000" (2147483648) gives v1 = 1 and v2 = 1.
		long val = Long.valueOf(str, 16);
		int v1 = (int)(val % Integer.MAX_VALUE);
		int v2 = (int)(val / Integer.MAX_VALUE);
		int r1 = (v1 ^ hashMask);
		int r2 = (v2 ^ hashMask);
		int r3 = (v1 ^ inverseHashMask);
		int r4 = (v2 ^ inverseHashMask);
		int r5 = (v1 ^ v2);
		// jednotlive posuny se scitaji az v double, aby soucet nepretekl
		double r = r1;
		r += r2 << 1;
		r += r3 << 2;
		r += r4 << 3;
		r += r5 << 4;
		r += r5 << 5;
		r += r2 << 6;
		// abs makes the result non-negative, so the returned hex never carries a sign and can be
		// parsed by hash() again.
		long res = (long) (Math.abs(r) % Long.MAX_VALUE);
		return Long.toHexString(res);
	}
	
	
	/*
	 * Rekurzivne zkomprimuje adresar
	 */
	public static final void zipDir(File zipDir, ZipOutputStream zos, File saveDir) throws IOException {
		for (File f : zipDir.listFiles()) {

			if (f.isDirectory())	zipDir(f, zos,
					new File(saveDir, f.getName()));
			else {
				try (FileInputStream fis = new FileInputStream(f)) {
					// Entry names take the path of saveDir, which grows by one directory per recursion
					// level.
					ZipEntry anEntry = new ZipEntry(saveDir + File.separator
							+ f.getName());
					zos.putNextEntry(anEntry);
					copy(fis, zos);
				}
			}
		}

	}
	
	/*
	 * Rekurzivne nakopiruje obsah jednoho adresare do jineho.
	 */
	public static final void copyDir(File copyDir, File saveDir) throws IOException {
		// An already existing target directory is reused, and files of the same name are
		// overwritten.
		saveDir.mkdir();
		for (File f : copyDir.listFiles()) {

			if (f.isDirectory())	copyDir(f, new File(saveDir, f.getName()));
			else {
				try (FileInputStream fis = new FileInputStream(f);
						FileOutputStream fos = new FileOutputStream(new File(saveDir, f.getName()))) {
					copy(fis, fos);
				}
			}
		}
	}
	
	/*
	 * Obsluha pro kopirovani zdrojoveho streamu do ciloveho.
	 */
	public static final void copy(InputStream in, OutputStream out)
		throws IOException {
		byte[] buf = new byte[2156];
		int len;

		// The streams are not closed here. The caller owns them.
		while ((len = in.read(buf)) > 0) {
			out.write(buf, 0, len);
		}
	}
	
	/*
	 * Vrati RCI na sdileny XML builder.
	 */
	public SAXBuilder getXMLBuilder() {
		return Configuration.builder;
	}
	
	/*
	 * Vrati RCI na sdileny XML serializer.
	 */
	public XMLOutputter getXMLOutputer() {
		return Configuration.serializer;
	}
	
	/*
	 * Nahraje datum ze retezce.
	 */
	public static final Date getSimpleDate(String date) {
		Date ret = null;
		try {
			// Returns null for unparsable text, so callers must handle null.
			ret = sdf.parse(date);
		} catch (ParseException e) {
			System.out.println("Chyba parsovani dat: " + date);
		}
		return ret;
	}
	
	/*
	 * Vrati RCI na datumovy formater.
	 */
	static public final DateFormat getSimpleDateFormat() {
		return sdf;
	}
	
	/************************************************************************************
	 ************************************ Motol comparators *****************************
     ************************************************************************************/
	
	// Setrideni podle jmena
	static final Comparator nameComparator = new Comparator<Pacient>() {
		public int compare(Pacient p1, Pacient p2) {
			int res = AbcComparator.getInstance().compare(p1.getSurname(), p2.getSurname());
			return (res == 0) ? AbcComparator.getInstance().compare(p1.getFirstname(), p2.getFirstname()) : res;
		}
	};
	
	// Setrideni podle data narozeni
	static final Comparator bornComparator = new Comparator<Pacient>() {
		public int compare(Pacient p1, Pacient p2) {
			// Ascending by born date.
			return p1.getBornDate().compareTo(p2.getBornDate());
		}
	};
	
	// Setrideni podle posledni navstevy
	static final Comparator visitComparator = new Comparator<Pacient>() {
		public int compare(Pacient p1, Pacient p2) {
			// Patients without any visit come first, then the newest visit comes first.
			if (p1.getLastVisit() == null && p2.getLastVisit() == null) return 0;
			if (p1.getLastVisit() == null) return -1;			
			if (p2.getLastVisit() == null) return 1;			
			return p2.getLastVisit().getVisitDate().compareTo(p1.getLastVisit().getVisitDate());
		}
	};
	
	/*
	 * Komparator textoveho retezce podle ceske abecedy: ch je za h.
	 * Velka a mala pismena nerozlisuje. Nejprve porovnava bez ohledu na diakritiku,
	 * pri shode rozhoduje diakritika.
	 */	
	public static class AbcComparator implements Comparator<String> {
		
		private static final char[] translateTableFrom	= { 'á',  'ä',  'ď',  'é',  'ě',  'ë',  'í',  'ň',  'ó',  'ö',  'š',   'ß',  'ť',  'ú',  'ů',  'ü',  'ý' };
		private static final char[] translateTableTo	= { 'a',  'a',  'd',  'e',  'e',  'e',  'i',  'n',  'o',  'o',  's',   's',  't',  'u',  'u',  'u',  'y' };
		/**
		 * In the first pass, accented letters other than č, ř, š and ž fold to their base letter
		 * through toChar. The second pass, using abcSecond, breaks ties by diacritics.
		 */
		private static final String abcFirst = "abcčdefghijklmnopqrřsštuvwxyzž" + "0123456789";
		private static final String abcSecond = "aáäbcčdďeéěëfghiíjklmnňoóöpqrřsšßtťuúůüvwxyýÿzž" + "0123456789";
		
		/**
		 * In "abcčdefghi", h is at 8 and i at 9, so ch sorts after h and before i. In abcSecond, i
		 * is at 15.
		 */
		private static final int chF = 9;    // pozice ch v abcFirst
		private static final int chS = 15;   // pozice ch v abcSecond
		
		// Jedina instance
		private static final AbcComparator instance = new AbcComparator();
		
		private AbcComparator() {}
		
		public static final AbcComparator getInstance() {
			return instance;
		}
		
		/*
		 * Porovnava slova pro radeni pacientu podle jmena v ceskem poradi.
		 */
		public int compare(String str1, String str2) {
			int res = comp(str1, str2, abcFirst, chF);
			return (res == 0)? comp(str1, str2, abcSecond, chS) : res;
		}
		
		/**
		 * Case is ignored. Characters found in neither the alphabet nor the table get index -1, so
		 * they sort before all letters and equal each other. When one string is a prefix of the
		 * other, the shorter one comes first.
		 */
		private int comp(String str1, String str2, String abc, int ch) {
			int len1 = str1.length();
			int len2 = str2.length();
			int i = 0;
			
			int pos1, pos2;
			while ((i < len1) && (i < len2)) {
				char c1 = Character.toLowerCase(str1.charAt(i));
				char c2 = Character.toLowerCase(str2.charAt(i));
				
				if ((c1 == 'c') && (i < len1 -1) && (Character.toLowerCase(str1.charAt(i+1)) == 'h')) {
					if (c2 == 'c') {
						// Both strings have ch: the h is skipped and comparison continues after
						// it.
						if ((i < len2 -1) && (Character.toLowerCase(str2.charAt(i+1)) == 'h'))
							i++;
						else
							return 1;
					} else {
						pos2 = abc.indexOf(c2);
						pos2 = (pos2 < 0)? abc.indexOf(toChar(c2)) : pos2;
						// For example, "Chalupa" against "Hora" compares ch with h at 8, which is
						// less than 9, so Hora comes first.
						return (pos2 < ch)? 1 : -1;						
					}
				} else {
					if ((c2 == 'c') && (i < len2 -1) && (Character.toLowerCase(str2.charAt(i+1)) == 'h')) {
						pos1 = abc.indexOf(c1);
						pos1 = (pos1 < 0)? abc.indexOf(toChar(c1)) : pos1;
						return (pos1 < ch)? -1 : 1;						
					}
					
					pos1 = abc.indexOf(c1);
					pos2 = abc.indexOf(c2);
					
					pos1 = (pos1 < 0)? abc.indexOf(toChar(c1)) : pos1;
					pos2 = (pos2 < 0)? abc.indexOf(toChar(c2)) : pos2;
					
					if (pos1 != pos2) return (pos1 < pos2)? -1 : 1;
				}
				
				++i;
			}
			
			return (len1 < len2)? -1 : (len1 > len2)? 1 : 0;
		}

		/*
		 * Prevede znak s diakritikou na odpovidajici znak bez diakritiky.
		 */
		private char toChar(char c) {
			for (int i = 0; i < translateTableFrom.length; ++i) {
				if (c == translateTableFrom[i]) return translateTableTo[i];
			}
			// Characters not in the table are returned unchanged.
			return c;
		}
	}

}
