/*
 * Modal settings dialog with one combo box of installed look-and-feels and one of available
 * tablets. The combo boxes and lafList are left open to Config_OK_Action, which applies and saves
 * the choices, while Zruš closes the dialog without changes.
 */
package spirals.motol.gui;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.UIManager;

import spirals.motol.database.Engine;

public class ConfigFrame extends JDialog {
    protected Engine engine;
    private JPanel contentPane;
    /**
     * A plain panel holding the one settings page.
     */
    private JPanel tabbedPane = new JPanel(new BorderLayout());

    /**
     * Read once; the look-and-feel combo lists these names in the same order, and the OK action
     * finds the entry again by name.
     */
    protected UIManager.LookAndFeelInfo[] lafList = UIManager.getInstalledLookAndFeels();
    protected JComboBox uimanager;
    protected JComboBox tablets;

    public ConfigFrame(Engine engine) {
        super(engine.getMainFrame(),"Konfigurace",true);
        this.engine = engine;
        contentPane = (JPanel) this.getContentPane();
        JPanel bottom = new JPanel();
        bottom.setBorder(BorderFactory.createEmptyBorder(10,10,10,10));
        bottom.add(new JButton(new AbstractAction("Zruš") {
            public void actionPerformed(ActionEvent e) {
                dispose();
            }
        }));
                bottom.add(Box.createHorizontalStrut(10));
        bottom.add(new JButton(new Config_OK_Action(this)));
        contentPane.add(tabbedPane, BorderLayout.CENTER);
        contentPane.add(bottom, BorderLayout.SOUTH);
        createPane();
    }

    private void createPane() {
        JPanel top = new JPanel(new BorderLayout());
        top.setBorder(BorderFactory.createEmptyBorder(10,10,10,10));
        JPanel gui = new JPanel(new GridBagLayout());

        String[] list = new String[lafList.length];
        for (int i=0; i<lafList.length; i++) list[i] = lafList[i].getName();
        uimanager = new JComboBox<>(list);
        // Preselects the look-and-feel now in use, matched by its display name.
        uimanager.setSelectedItem(UIManager.getLookAndFeel().getName());
        // The tablet list is untyped; the OK action casts the selected item to TabletInfo.
        List tabs = engine.getConfiguration().getAvailableTablets();
        tablets = new JComboBox<>(tabs.toArray());
        // The configured index must lie within the tablet list or be -1, as JComboBox requires.
        tablets.setSelectedIndex(engine.getConfiguration().getSelectedTabletIndex());
        place(gui,0, new JLabel("Vzhled"), uimanager);
        place(gui, 1, new JLabel("Vyber tablet"), tablets);

        top.add(gui, BorderLayout.NORTH);
        tabbedPane.add(top, BorderLayout.CENTER);
    }

    /**
     * Puts the label in column 0 with no spare width and the field in column 1, spanning two cells
     * and taking all spare width; both get the bold font.
     */
    private void place(JPanel panel, int row, JComponent c1, JComponent c2) {
        panel.add(c1, new GridBagConstraints(0,row,1,1,0.0,0.0,GridBagConstraints.WEST,
                GridBagConstraints.BOTH,new Insets(0,0,0,10), 0,0));
        panel.add(c2, new GridBagConstraints(1,row,2,1,1.0,0.0,GridBagConstraints.CENTER,
                GridBagConstraints.BOTH,new Insets(0,0,0,0), 0,0));
        c1.setFont(engine.getMainFrame().getDefaultBoldFont());
        c2.setFont(engine.getMainFrame().getDefaultBoldFont());
    }
}
