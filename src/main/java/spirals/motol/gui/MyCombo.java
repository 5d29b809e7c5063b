/*
 * Combo box with the fixed choices 0 to 4 that tells its VisitPanel it has changed whenever the
 * selection changes after construction.
 */
package spirals.motol.gui;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JComboBox;

class MyCombo extends JComboBox implements ActionListener { 
    private VisitPanel adaptee;
    private Dimension dim;
    
    public MyCombo(VisitPanel adaptee, int value) { 
        super();
        // Uses the preferred height of the still-empty box, with a fixed width of 50, as the
        // minimum size.
        this.dim = new Dimension(50, (int)getPreferredSize().getHeight());
        this.adaptee = adaptee;
        Object[] map = {"0", "1", "2", "3", "4"};
        for (Object i : map) {
            this.addItem(i);
        }
        // value must be between 0 and 4 (or -1 for no selection), or JComboBox throws
        // IllegalArgumentException. It is set before the listener is added, so the initial value
        // does not mark the panel changed.
        this.setSelectedIndex(value);
        this.addActionListener(this);
    }

    public Dimension getMinimumSize() {
        return this.dim;
    }
    
    public void actionPerformed(ActionEvent e) {
        adaptee.setChanged(true);
    }
}
