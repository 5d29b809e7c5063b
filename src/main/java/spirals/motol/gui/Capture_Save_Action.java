/*
 * Button action "Data OK" with the U mnemonic that hands the click to CaptureFrame.save; the frame
 * enables it only after a stopped capture with points.
 */
package spirals.motol.gui;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;

class Capture_Save_Action extends AbstractAction {
    CaptureFrame adaptee;
    Capture_Save_Action(CaptureFrame
                                            adaptee) {
        super("Data OK");
        putValue(SHORT_DESCRIPTION, "Ulož nasnímaná data");
        putValue(MNEMONIC_KEY, KeyEvent.VK_U);
        this.adaptee = adaptee;
    }

    public void actionPerformed(ActionEvent actionEvent) {
        adaptee.save();
    }
}
