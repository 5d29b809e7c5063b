/*
 * Modal dialog, owned by the engine's main frame, offering three search criteria: a name range, a
 * last-visit date range and a birth date range. Each row has a bold label, an up icon with the
 * lower bound, a down icon with the upper bound, and a check box that enables the criterion. The
 * fields are protected so that SearchAction, in the same package, reads them directly when its
 * button is pressed. The Close button just disposes the dialog.
 */
package spirals.motol.gui;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.util.Date;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.text.DateFormatter;

import spirals.motol.database.Engine;

/**
 * Okno, ktere nam nabizi moznosti vyhledavani pacientu.
 *
 */
public class SearchFrame extends JDialog {

    /**
     * Read directly by SearchAction, together with tree.
     */
    protected Engine engine;
    protected PacientTree tree;
    private JPanel main;
    private ImageIcon up = new ImageIcon(SearchFrame.class.getResource("/res/up.gif"));
    private ImageIcon down = new ImageIcon(SearchFrame.class.getResource("/res/down.gif"));

    /*Komponenty okna*/
    protected JTextField nameBegin = new JTextField();
    protected JTextField nameEnd = new JTextField();
    protected JCheckBox name = new JCheckBox();
    protected JFormattedTextField dateBegin = new JFormattedTextField(new DateFormatter());
    protected JFormattedTextField dateEnd = new JFormattedTextField(new DateFormatter());
    protected JCheckBox date = new JCheckBox();
    protected JFormattedTextField bornBegin = new JFormattedTextField(new DateFormatter());
    protected JFormattedTextField bornEnd = new JFormattedTextField(new DateFormatter());
    protected JCheckBox born = new JCheckBox();

    public SearchFrame(PacientTree tree, Engine engine) {
        super(engine.getMainFrame(), "Vyber pacienty", true);
        this.engine = engine;
        this.tree = tree;
        // setLayout on a JDialog is passed on to its content pane, so main is the GridBagLayout
        // panel that place and the bottom row fill.
        main = (JPanel) this.getContentPane();
        this.setLayout(new GridBagLayout());
        // Fixed 400 by 260 size that the user cannot resize.
        this.setSize(new Dimension(400, 260));
        this.setResizable(false);
        main.setBorder(BorderFactory.createCompoundBorder(
                BorderFactory.createEmptyBorder(5, 5, 5, 5),
                BorderFactory.createCompoundBorder(
                BorderFactory.createEtchedBorder(),
                BorderFactory.createEmptyBorder(10, 10, 10, 10))));
        this.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
        place(1, new JLabel("Jméno"), nameBegin, nameEnd, name);
        // Both date ranges start with both ends at the current date and time.
        dateBegin.setValue(new Date());
        dateEnd.setValue(new Date());
        // The HTML label splits the caption over two lines, keeping column 0 narrow.
        place(2, new JLabel("<html>Poslední<br>návštěva</html>"), dateBegin, dateEnd, date);
        bornBegin.setValue(new Date());
        bornEnd.setValue(new Date());
        place(3, new JLabel("<html>Datum<br>narození</html>"), bornBegin, bornEnd, born);
        JPanel bottom = new JPanel();
        bottom.setBorder(BorderFactory.createEmptyBorder(10, 10, 0, 10));
        bottom.add(new JButton(new AbstractAction("Zavři") {

            public void actionPerformed(ActionEvent e) {
                dispose();
            }
        }));
        bottom.add(Box.createHorizontalStrut(10));
        bottom.add(new JButton(new SearchAction(this)));
        // The button row, row 4, spans columns 0 to 4 below the three criteria rows.
        main.add(bottom, new GridBagConstraints(0, 4, 5, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
    }

    /**
     * Columns: 0 label, 1 up icon, 2 lower bound, 3 down icon, 4 upper bound, 5 check box. Only
     * the two bound fields have weightx 1.0, so they share spare width equally. Every cell has
     * weighty 1.0, which spreads spare height over the rows.
     */
    private void place(int row, JComponent c1, JComponent c2, JComponent c3, JComponent c4) {
        main.add(c1, new GridBagConstraints(0, row, 1, 1, 0.0, 1.0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 0, 0, 20), 0, 0));
        main.add(new JLabel(up), new GridBagConstraints(1, row, 1, 1, 0.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 5), 0, 0));
        main.add(c2, new GridBagConstraints(2, row, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
        main.add(new JLabel(down), new GridBagConstraints(3, row, 1, 1, 0.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 10, 0, 5), 0, 0));
        main.add(c3, new GridBagConstraints(4, row, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
        main.add(c4, new GridBagConstraints(5, row, 1, 1, 0.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
        c1.setFont(engine.getMainFrame().getDefaultBoldFont());
        c2.setFont(engine.getMainFrame().getDefaultFont());
        c3.setFont(engine.getMainFrame().getDefaultFont());
        c4.setFont(engine.getMainFrame().getDefaultFont());
    }
}
