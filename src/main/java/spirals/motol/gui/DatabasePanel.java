/*
 * Read-only summary of the database: its size, patient count and last backup date, each in a
 * non-editable text field beside a bold label in a grid at the top of the panel. It extends
 * RemovablePanel, and its remove hook is empty.
 */
package spirals.motol.gui;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.text.SimpleDateFormat;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import spirals.motol.database.Engine;

public class DatabasePanel extends RemovablePanel{
    private Engine engine;
    JPanel main = new JPanel(new GridBagLayout());

    public DatabasePanel(Engine engine) {
        super(new BorderLayout());
        this.engine = engine;
        this.setBorder(BorderFactory.createEmptyBorder(10,10,10,10));
        setFont(engine.getMainFrame().getBigFont());
        // Bytes are divided by 1024 twice and shown with two decimals in the default locale, so
        // 5505024 bytes show as 5.25 MB, or 5,25 under a comma locale.
        JTextField size = new JTextField(String.format("%.2f", (float)engine.getDatabase().getDatabaseSize() / 1024.0f / 1024.0f) + " MB");
        size.setEditable(false);
        JTextField num = new JTextField(Long.toString(engine.getDatabase().getPacientCount()));
        num.setEditable(false);
        // Day, month and four-digit year, separated by dots and spaces.
        SimpleDateFormat sdf = new SimpleDateFormat("dd. MM. yyyy");        
        JTextField last = new JTextField(sdf.format(engine.getDatabase().getLastBackup()));
        last.setEditable(false);

        // A heading row and a blank spacer row; empty boxes fill their value cells.
        this.place(0, new JLabel("Údaje o databázi:"), Box.createHorizontalBox());
        this.place(1, new JLabel(" "), Box.createHorizontalBox());
        this.place(2, new JLabel("Velikost databáze:"), size);
        this.place(3, new JLabel("Počet pacientů:"), num);
        this.place(4, new JLabel("Datum poslední zálohy:"), last);
        this.add(main, BorderLayout.NORTH);
    }

    /**
     * Three columns per row: the label with no spare width, the value spanning two cells with
     * weight 2, and an empty box also weighted 2, so the value takes about half the spare width;
     * every row weighs 1 vertically.
     */
    private void place(int row, JComponent c1, JComponent c2) {
        main.add(c1, new GridBagConstraints(0,row,1,1,0.0,1.0,GridBagConstraints.WEST,
                GridBagConstraints.BOTH,new Insets(0,0,0,10), 0,0));
        main.add(c2, new GridBagConstraints(1,row,2,1,2.0,1.0,GridBagConstraints.CENTER,
                GridBagConstraints.BOTH,new Insets(0,0,0,0), 0,0));
        main.add(Box.createHorizontalBox(), new GridBagConstraints(3,row,2,1,2.0,1.0,GridBagConstraints.CENTER,
                GridBagConstraints.BOTH,new Insets(0,0,0,0), 0,0));
        c1.setFont(engine.getMainFrame().getDefaultBoldFont());
        c2.setFont(engine.getMainFrame().getDefaultFont());
    }

    /**
     * Empty body, so removing the panel does no cleanup.
     */
    public void remove() {    }
}
