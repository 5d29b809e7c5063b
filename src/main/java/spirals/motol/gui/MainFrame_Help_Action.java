/*
 * Builds a Swing action with a label, icon, tooltip and Alt+O mnemonic. Each time it fires, it
 * creates a new about box owned by the main frame and shows it centred over that frame.
 */
package spirals.motol.gui;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.ImageIcon;

/**
 * Menu and toolbar action that shows the about box over the main frame.
 */
class MainFrame_Help_Action extends AbstractAction {
    MainFrame adaptee;

    MainFrame_Help_Action(MainFrame adaptee) {
        super("O programu", new ImageIcon(MainFrame.class.getResource("/res/help.gif")));
        this.putValue(Action.SHORT_DESCRIPTION, "Informace o programu");
        this.putValue(Action.MNEMONIC_KEY, KeyEvent.VK_O);
        this.adaptee = adaptee;
    }

    public void actionPerformed(ActionEvent actionEvent) {
        MainFrame_AboutBox dlg = new MainFrame_AboutBox(adaptee);
        dlg.pack();
        // pack() runs first so that setLocationRelativeTo centres the box on its final size.
        dlg.setLocationRelativeTo(adaptee);
        dlg.setVisible(true);
    }
}
