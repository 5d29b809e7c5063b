/*
 * Presents the patient database to Swing as a three-level tree: the Database itself is the root,
 * patients are its children and each patient's visits are leaves. Root queries go to Database's
 * tree methods, so they follow whichever list, all or restricted, and sort order is current.
 * Listeners are not kept; Database.sort refreshes the tree's UI itself.
 */
package spirals.motol.database;

import javax.swing.event.TreeModelListener;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

/**
 * Model stromu pacientu a jejich vizit nad databazi.
 */
public class DatabaseModel	implements TreeModel {
	private Database database;
	
	public DatabaseModel(Database database) {
		this.database = database;
	}
	
	public void addTreeModelListener(TreeModelListener listener) {
	}

	public void removeTreeModelListener(TreeModelListener listener) {
	}

	public Object getRoot() {
		return database;
	}

	/**
	 * Any unknown object is logged and treated as a leaf, so the tree stops descending there.
	 */
	public boolean isLeaf(Object aNode) {
		if (aNode instanceof Database) return false;
		if (aNode instanceof Pacient) return false;
		if (aNode instanceof Visit) return true;
		System.err.println("Chyba - neplatny objekt ve strome");
		return true;
	}

	public int getChildCount(Object parent) {
		if (parent instanceof Database) return ((Database) parent).getTreeCount();
		if (parent instanceof Pacient) return ((Pacient) parent).visitCount();
		if (parent instanceof Visit) return 0;
		System.err.println("Chyba - neplatny objekt ve strome");
		return 0;
	}

	public Object getChild(Object parent, int index) {
		if (parent instanceof Database) return ((Database) parent).getTreePacient(index);
		if (parent instanceof Pacient) return ((Pacient) parent).getVisit(index);
		if (parent instanceof Visit) return null;
		System.err.println("Chyba - neplatny objekt ve strome");
		return null;
	}

	public int getIndexOfChild(Object parent, Object child) {
		// A child of the root is cast to Pacient; indexOf yields -1 when that patient is not in
		// the shown list.
		if (parent instanceof Database) return ((Database) parent).getTreeIndex((Pacient)child);
		if (parent instanceof Pacient) return ((Pacient) parent).getIndex((Visit)child);
		if (parent instanceof Visit) return 0;
		System.err.println("Chyba - neplatny objekt ve strome");
		return 0;
	}

	/**
	 * Editing nodes is unsupported; the new value is only logged and dropped.
	 */
	public void valueForPathChanged(TreePath path, Object newValue) {
		System.err.println("Chyba - ve strome nepodporovano");
	}	
	
}
