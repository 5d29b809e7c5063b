/*
 * Start button whose text is the capture state: any text other than "Stop" begins a capture, and
 * "Stop" stops the tablet, re-enables exit, ends the timer and enables editing if points arrived.
 */
package spirals.motol.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;

import javax.swing.JButton;

import spirals.motol.database.Engine;

class Capture_Start_Button extends JButton implements ActionListener {
    Engine engine;
    CaptureFrame adaptee;
    Capture_Start_Button(Engine engine, CaptureFrame adaptee) {
        super("Start");
        this.engine = engine;
        this.adaptee = adaptee;
        addActionListener(this);
        setMnemonic(KeyEvent.VK_S);
    }

    public void actionPerformed(ActionEvent actionEvent) {
        // "Znovu" also lands here, so pressing it drops the unsaved points and starts again.
        if (!this.getText().equals("Stop")) {
            this.setText("Stop");
            adaptee.startCapture();
        } else {
            this.setText("Znovu");
            engine.getTablet().stopCapture();
            adaptee.setButtonsEnabled(true);
            // casovac vznika az s prvnim paketem z tabletu
            if (adaptee.time != null) {
                adaptee.time.end();
            }
            if (adaptee.data) {
                adaptee.setDataEditEnabled(true);
            }
        }
    }
}
