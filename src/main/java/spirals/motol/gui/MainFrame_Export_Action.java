/*
 * Toolbar action that starts the database's export through the main frame's engine.
 */
package spirals.motol.gui;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.ImageIcon;

class MainFrame_Export_Action extends AbstractAction {
    MainFrame adaptee;

    MainFrame_Export_Action(MainFrame adaptee) {
        super("Export", new ImageIcon(MainFrame.class.getResource("/res/export.gif")));
        this.putValue(Action.SHORT_DESCRIPTION, "Exportuj data");
        this.putValue(Action.MNEMONIC_KEY, KeyEvent.VK_E);
        this.adaptee = adaptee;
    }

    public void actionPerformed(ActionEvent actionEvent) {
        adaptee.getEngine().getDatabase().export();
    }
}
