/*
 * Serves both as the exit button's action and as the capture dialog's window listener. Opening the
 * window registers the frame for tablet packets and closing removes it, while the button and the
 * close box both go through exit, which may keep the dialog open.
 */
package spirals.motol.gui;

import java.awt.event.ActionEvent;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;

import javax.swing.AbstractAction;
import javax.swing.JOptionPane;

class Capture_Exit_Action extends AbstractAction implements WindowListener{
    CaptureFrame adaptee;
    Capture_Exit_Action(CaptureFrame adaptee) {
        super("Ukonči");
        this.adaptee = adaptee;
    }
    public void windowActivated(WindowEvent e) {
    }

    public void windowClosed(WindowEvent e) {
        // A closed frame gets no more packets.
        adaptee.engine.getTablet().removeTabletListener(adaptee);
    }

    public void windowDeactivated(WindowEvent e) {
    }

    public void windowDeiconified(WindowEvent e) {
    }

    public void windowIconified(WindowEvent e) {
    }

    public void windowOpened(WindowEvent e) {
        // Packets reach the frame only while its dialog is open.
        adaptee.engine.getTablet().addTabletListener(adaptee);
    }

    public void windowClosing(WindowEvent e) {
        exit();
    }

    public void actionPerformed(ActionEvent e) {
        exit();
    }

    /**
     * An enabled save button means unsaved points: Yes saves and falls through to close, No
     * closes, and Zrušit or closing the prompt keeps the dialog. Without unsaved points the dialog
     * closes unless the start button reads "Stop", meaning a capture is still running.
     */
    private void exit() {
        if (adaptee.saveButton.isEnabled()) {
            Object [] options = {"Ano", "Ne", "Zrušit"};
            int ret = JOptionPane.showOptionDialog(null,
                    "Byla sejmuta nová data. Uložit?",
                    "Nová data", JOptionPane.YES_NO_CANCEL_OPTION,
                    JOptionPane.WARNING_MESSAGE, null, options, options[2]);
            switch (ret) {
                case JOptionPane.YES_OPTION:
                    adaptee.save();
                    // po ulozeni se okno zavre stejne jako pri "Ne"
                case JOptionPane.NO_OPTION:
                    adaptee.dispose();
                    break;
                default:
                    break;
            }
        } else {
            if (!adaptee.startButton.getText().equals("Stop"))
                adaptee.dispose();
        }
    }


}
