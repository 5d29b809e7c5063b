package spirals.motol.gui;

import java.awt.LayoutManager;

import javax.swing.JPanel;

/**
 * Panel, ktery se zobrazuje v pravem dilu hlavniho okna.
 * Potomci musi definovat metodu remove(), ktera se vola ve chvili,
 * kdy se tento panel odstranuje a byl zmenen.
 *
 */
public abstract class RemovablePanel extends JPanel {    
    /**
     * Only a changed panel has remove() called when it is taken away.
     */
    private boolean changed=false;
    
    public RemovablePanel(LayoutManager l){
        super(l);
    }
    
    /**
     * This is called whenever a remove action is engaged
     */
    public final void notifyRemoved(){
        // Unchanged panels are removed without any callback.
        if (changed)
            remove();
    }
    
    protected void setChanged(boolean changed){
        this.changed = changed;    
    }
    
    protected boolean hasChanged(){
        return changed;
    }
    
    /**
     * Metoda, ktera je volana pri odstraneni zmeneneho panelu
     */
    protected abstract void remove();
}
