/*
 * Applies the configuration dialog: stores the chosen look-and-feel class, switches to it later on
 * the event thread and refreshes the main frame's components, then selects the chosen tablet,
 * saves the configuration and closes the dialog.
 */
package spirals.motol.gui;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

import tablet.TabletInfo;

class Config_OK_Action extends AbstractAction {
    ConfigFrame adaptee;
    public Config_OK_Action(ConfigFrame adaptee) {
        super("OK");
        this.adaptee = adaptee;
    }
    public void actionPerformed(ActionEvent e) {
        String lafname = (String)adaptee.uimanager.getSelectedItem();

        for (final UIManager.LookAndFeelInfo laf : adaptee.lafList) {
            if (laf.getName().equals(lafname)) {
                adaptee.engine.getConfiguration().setLafClass(laf.getClassName());
                // Runs after this handler returns; a failure is only printed, and the class name
                // is already stored.
                SwingUtilities.invokeLater(new Runnable() {
                    public void run() {
                        try {
                            UIManager.setLookAndFeel(laf.getClassName());
                            SwingUtilities.updateComponentTreeUI(adaptee.engine.getMainFrame());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        }
        // Relies on the tablet combo holding TabletInfo items.
        adaptee.engine.selectTablet((TabletInfo)adaptee.tablets.getSelectedItem());
        adaptee.engine.getConfiguration().save();
        adaptee.dispose();
    }
}
