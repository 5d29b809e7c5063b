/*
 * Centered label for the about box, using the main frame's small font, with its text under any
 * icon and 2 pixels of padding above and below, 10 on each side.
 */
package spirals.motol.gui;

import javax.swing.BorderFactory;
import javax.swing.JLabel;

class MyLabel extends JLabel {
    public MyLabel(MainFrame mf, String text) {
        super(text);
        this.setVerticalTextPosition(JLabel.BOTTOM);
        this.setHorizontalTextPosition(JLabel.CENTER);
        this.setFont(mf.getSmallFont());
        this.setAlignmentX(0.5f);
        this.setBorder(BorderFactory.createEmptyBorder(2, 10, 2, 10));
    }
}
