/*
 * Builds a Swing action with a label, icon, tooltip and Alt+T mnemonic. Each time it fires, it
 * creates a new ConfigFrame from the main frame's engine, sizes the dialog and centres it over
 * that frame before showing it.
 */
package spirals.motol.gui;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.ImageIcon;

/**
 * Toolbar action that opens the settings dialog over the main frame.
 */
class MainFrame_Configure_Action extends AbstractAction {
    /**
     * Main window that provides the engine passed to the dialog and over which the dialog is
     * centred.
     */
    MainFrame adaptee;

    MainFrame_Configure_Action(MainFrame adaptee) {
        super("Nastavení", new ImageIcon(MainFrame.class.getResource("/res/configure.gif")));
        this.putValue(Action.SHORT_DESCRIPTION, "Nastav vzhled a tablet");
        this.putValue(Action.MNEMONIC_KEY, KeyEvent.VK_T);
        this.adaptee = adaptee;
    }

    public void actionPerformed(ActionEvent actionEvent) {
        ConfigFrame dlg = new ConfigFrame(adaptee.getEngine());
        dlg.pack();
        dlg.setLocationRelativeTo(adaptee);
        dlg.setVisible(true);
    }
}
