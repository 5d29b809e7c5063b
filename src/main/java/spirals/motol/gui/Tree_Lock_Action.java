/*
 * Toolbar toggle button that switches the engine between the whole database and restricted search
 * results, then redraws the tree. The current state is kept only as which of the two shared icons
 * is shown.
 */
package spirals.motol.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ImageIcon;
import javax.swing.JButton;

class Tree_Lock_Action extends JButton implements ActionListener{
    private PacientTree adaptee;
    static ImageIcon unlock = new ImageIcon(PacientTree.class.getResource("/res/unlocked.gif"));
    static ImageIcon lock = new ImageIcon(PacientTree.class.getResource("/res/locked.gif"));
    
    Tree_Lock_Action(PacientTree adaptee){
        super(unlock);
        setToolTipText("Celá databáze/výsledky hledání");
        this.adaptee = adaptee;
        addActionListener(this);
    }
    
    public void actionPerformed(ActionEvent actionEvent){
        // Compares by identity with the static unlock icon.
        if (getIcon()==unlock){
            setIcon(lock);
            adaptee.getEngine().setRestricted(true);
        }else{
            setIcon(unlock);
            adaptee.getEngine().setRestricted(false);
        }
        adaptee.getTree().updateUI();
    }
    
    /**
     * Forces the locked state whatever the current icon, as done after a search.
     */
    public void clickOn(){
        setIcon(lock);
        adaptee.getEngine().setRestricted(true);
        adaptee.getTree().updateUI();    
    }
}
