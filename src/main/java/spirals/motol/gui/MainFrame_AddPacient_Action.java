/*
 * Toolbar action for adding a patient: it clears the tree's selection and shows a PacientPanel for
 * a new Pacient in the main window's right panel.
 */
package spirals.motol.gui;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.ImageIcon;

import spirals.motol.database.Pacient;

class MainFrame_AddPacient_Action extends AbstractAction { 
    MainFrame adaptee;

    MainFrame_AddPacient_Action(MainFrame adaptee) {
        super("Nový pacient", new ImageIcon(MainFrame.class.getResource("/res/add.gif")));
        this.putValue(Action.SHORT_DESCRIPTION, "Založ nového pacienta");
        this.putValue(Action.MNEMONIC_KEY, KeyEvent.VK_N);
        this.adaptee = adaptee;
    }

    public void actionPerformed(ActionEvent actionEvent) {
        // Clears the tree selection first so that no patient stays highlighted while the new,
        // empty patient is shown.
        adaptee.getTree().clearSelection();
        // The new Pacient is built on the engine's database; setRightPanel notifies and removes
        // whatever panel was showing before.
        adaptee.setRightPanel(new PacientPanel(adaptee, new Pacient(adaptee.getEngine().getDatabase()), true));
    }
}
