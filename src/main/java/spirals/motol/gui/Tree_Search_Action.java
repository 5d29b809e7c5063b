/*
 * Toolbar action that opens the search dialog centred over the main frame.
 */
package spirals.motol.gui;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.ImageIcon;

class Tree_Search_Action extends AbstractAction{
    private PacientTree adaptee;
    
    Tree_Search_Action(PacientTree adaptee){
        super("Hledej",new ImageIcon(PacientTree.class.getResource("/res/search.gif")));
        putValue(SHORT_DESCRIPTION,"Hledej pacienty");
        this.adaptee = adaptee;
    }
    
    public void actionPerformed(ActionEvent actionEvent){
        SearchFrame sp = new SearchFrame(adaptee,adaptee.getEngine());
        //dialogove okno uprostred
        Dimension dlgSize = sp.getPreferredSize();
        Dimension frmSize = adaptee.getMainFrame().getSize();
        Point loc = adaptee.getMainFrame().getLocation();
        // Example: a frame 1000 wide at x 100 and a dialog 400 wide give x = (1000-400)/2+100 =
        // 400. The dialog is modal, so setVisible returns only when it closes.
        sp.setLocation((frmSize.width - dlgSize.width) / 2 + loc.x, (frmSize.height - dlgSize.height) / 2 + loc.y);
        //zobrazeni
        sp.setVisible(true);
    }
}
