/*
 * Holds a recording as an ordered list of tablet points together with the tablet's info, and moves
 * it to and from a zip file. Loading reads the first zip entry as back-to-back 20-byte records,
 * turning each record into one point. Saving writes every point into a single deflated entry. trim
 * drops the trailing points where the pen was not touching.
 */
package spirals.data;

import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

import tablet.TabletInfo;
import tablet.TabletPoint;

public class TabletData {

	private List<TabletPoint> vektor = new ArrayList<TabletPoint>();

	private TabletInfo ti;

	public TabletData(TabletInfo tabletInfo) {
		ti = tabletInfo;
	}

	/**
	 * A read error prints a message and stops loading, keeping the points read so far.
	 */
	public TabletData(File file, TabletInfo tabletInfo) {
		ti = tabletInfo;
		ZipInputStream in = null;
		try {
			in = new ZipInputStream(new FileInputStream(file));
			in.getNextEntry();
			byte[] buff = new byte[20];
			int len = 0;
			while ((len = in.read(buff)) > -1) {
				// read may return fewer bytes than asked, so the rest of the record is read until
				// all 20 bytes are filled. A record cut short by the end of the entry is an I/O
				// error.
				while (len != 20) {
					byte[] array = new byte[20 - len];
					int n = in.read(array);
					if (n < 0) throw new EOFException();
					len += n;
					// array.length equals 20 minus the bytes already filled, so each chunk lands
					// right after them in buff.
					System.arraycopy(array, 0, buff, 20 - array.length, array.length);
				}
				add(new TabletPoint(buff));
			}
			in.closeEntry();
		} catch (IOException e) {
			System.err.println("Chyba nacitani dat");
			e.printStackTrace();
		} finally {
			if (in != null) try {
				in.close();
			} catch (IOException e) {
			}
		}
	}

	public void add(TabletPoint tabletPoint) {
		vektor.add(tabletPoint);
	}

	public TabletPoint get(int index) {
		return vektor.get(index);
	}

	public int size() {
		return vektor.size();
	}

	public boolean save(File file) {
		ZipOutputStream out = null;
		try {
			out = new ZipOutputStream(new FileOutputStream(file));

			out.setMethod(ZipOutputStream.DEFLATED);
			out.setLevel(6);
			// The entry name is the file name cut at .zip with .dat appended, so spiral.zip gives
			// spiral.dat.
			String name = file.getName().substring(0, file.getName().indexOf(".zip")) + ".dat";
			ZipEntry anEntry = new ZipEntry(name);

			out.putNextEntry(anEntry);
			for (TabletPoint tp : vektor) {
				tp.print(out);
			}
		} catch (IOException e) {
			System.err.println("Nepodarilo se zapsat data");
			e.printStackTrace();
			return false;
		} finally {
			if (out != null) try {
				// Closing the stream also finishes the zip entry and the archive.
				out.close();
			} catch (IOException e) {
			}
		}
		return true;
	}

	public void trim() {
		// Walks back from the end and stops at the last touched point. If no point is touched, the
		// list ends up empty.
		for (int i = vektor.size() - 1; i >= 0; i--) {
			if (vektor.get(i).isTouched()) break;
			vektor.remove(i);
		}		
	}
	
	public TabletInfo getTabletInfo() {
		return ti;
	}
}
