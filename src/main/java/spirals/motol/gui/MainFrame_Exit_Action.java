package spirals.motol.gui;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.ImageIcon;

/**
 * Ends the program from the menu, the toolbar and the window close box alike. A changed panel on
 * the right is stored first and the tablet is closed.
 */
class MainFrame_Exit_Action extends AbstractAction implements WindowListener {
    MainFrame adaptee;

    MainFrame_Exit_Action(MainFrame adaptee) {
        super("Konec", new ImageIcon(MainFrame.class.getResource("/res/exit.gif")));
        this.putValue(Action.SHORT_DESCRIPTION, "Ukonči program");
        this.putValue(Action.MNEMONIC_KEY, KeyEvent.VK_K);
        this.adaptee = adaptee;
    }

    public void windowActivated(WindowEvent e) {
    }

    public void windowClosed(WindowEvent e) {
    }

    public void windowDeactivated(WindowEvent e) {
    }

    public void windowDeiconified(WindowEvent e) {
    }

    public void windowIconified(WindowEvent e) {
    }

    public void windowOpened(WindowEvent e) {
    }

    public void windowClosing(WindowEvent e) {
        exit();
    }

    public void actionPerformed(ActionEvent actionEvent) {
        exit();
    }

    private void exit() {
        adaptee.setRightPanel(null);
        if (adaptee.getEngine().getTablet() != null)
            adaptee.getEngine().getTablet().close();
        adaptee.dispose();
        System.exit(0);
    }
}
