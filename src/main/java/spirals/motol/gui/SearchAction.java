/*
 * Runs when the search dialog's select button is pressed. It clears earlier restrictions in the
 * database, applies each criterion whose check box is ticked, switches the tree to the restricted
 * view if any box was ticked, and closes the dialog.
 */
package spirals.motol.gui;

import java.awt.event.ActionEvent;
import java.util.Date;

import javax.swing.AbstractAction;

class SearchAction extends AbstractAction{
    SearchFrame adaptee;
    
    public SearchAction(SearchFrame adaptee){
        super("Vyber");
        this.adaptee = adaptee;
    }
    
    public void actionPerformed(ActionEvent e){
        adaptee.engine.getDatabase().clearRestricted();        
        if (adaptee.name.isSelected()){
            String beg = adaptee.nameBegin.getText();
            String end = adaptee.nameEnd.getText();            
            // An empty bound is replaced by a fixed string, so setRestrictedName always receives
            // both ends of the range.
            if (beg.equals("") || beg==null) beg="aaaa";
            if (end.equals("") || end==null) end="žžžžž";            
            adaptee.engine.getDatabase().setRestrictedName(beg,end);
        }
        if (adaptee.date.isSelected()){
            adaptee.engine.getDatabase().setRestrictedVisit((Date)adaptee.dateBegin.getValue(), (Date)adaptee.dateEnd.getValue());
        }
        if (adaptee.born.isSelected()){
            adaptee.engine.getDatabase().setRestrictedBorn((Date)adaptee.bornBegin.getValue(),(Date)adaptee.bornEnd.getValue());
        }        
        // With no box ticked the restrictions are only cleared, and the lock button is left as it
        // is.
        if (adaptee.name.isSelected() || adaptee.date.isSelected() || adaptee.born.isSelected())
            adaptee.tree.lockClick();
        adaptee.dispose();
    }    
}
