/*
 * Handles closing an EditDataFrame, whether it comes from the window's close box or from its close
 * button. When the dialog's changed flag is set, it asks whether to save. On yes, it copies the
 * selected type, the selected tablet and the memo text into the data object and saves the visit,
 * and in every case it then disposes the dialog.
 */
package spirals.motol.gui;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JOptionPane;

import tablet.TabletInfo;

class ExitListener extends WindowAdapter {
    private EditDataFrame adaptee;

    public ExitListener(EditDataFrame adaptee) {
        this.adaptee = adaptee;
    }

    /**
     * The event may be null, because EditDataFrame's close button calls this directly; only
     * adaptee is used.
     */
    public void windowClosing(WindowEvent e) {
        if (adaptee.changed) {
            Object[] options = {"Ano", "Ne"};
            int ret = JOptionPane.showOptionDialog(adaptee, "Údaje o datech změněny. Uložit?", "Data změněna",
                    JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE,
                    null, options, options[0]);
            // Choosing "Ne" or closing the prompt returns another value and discards the edits.
            if (ret == JOptionPane.YES_OPTION) {
                adaptee.data.setDescription((String)adaptee.type.getSelectedItem());
                adaptee.data.setTabletInfo((TabletInfo)adaptee.tablet.getSelectedItem());
                adaptee.data.setMemo(adaptee.memo.getText());
                adaptee.visit.save();
            }
                
        }
        // Runs whether the user saved, declined or nothing changed, so the dialog always closes.
        adaptee.dispose();
    }

}
