/*
 * Toolbar action that asks the user for a sort key, then sorts the engine's database by name, last
 * visit or birth date.
 */
package spirals.motol.gui;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.ImageIcon;
import javax.swing.JOptionPane;

import spirals.motol.database.Database;

class Tree_Sort_Action extends AbstractAction{
    private PacientTree adaptee;
    
    Tree_Sort_Action(PacientTree adaptee){
        super("Seřad",new ImageIcon(PacientTree.class.getResource("/res/sort.gif")));
        putValue(SHORT_DESCRIPTION,"Seřaď pacienty");
        this.adaptee = adaptee;
    }
    
    public void actionPerformed(ActionEvent actionEvent){
        String[] options = {"jména","poslední návštevy","data narození"};
        // Returns the chosen option string, or null when the dialog is cancelled, in which case
        // nothing is sorted.
        String option = (String)JOptionPane.showInputDialog(adaptee.getMainFrame(),"Seřadit pacienty dle","Řazení",JOptionPane.INFORMATION_MESSAGE,null,options,options[0]);
        // The choice is matched against the options array, so each string maps to its
        // Database.SORT constant only while the two stay in step.
        if (option != null)
            if (option.equals(options[0]))
                adaptee.getEngine().getDatabase().sort(Database.SORT.byName);
            else 
                if (option.equals(options[1]))
                    adaptee.getEngine().getDatabase().sort(Database.SORT.byLastVisit);
                else
                    if (option.equals(options[2]))
                        adaptee.getEngine().getDatabase().sort(Database.SORT.byBornDate);
    }
}
