/*
 * Small non-modal dialog owned by the main frame that stacks a logo and several lines of fixed
 * text in one centered column. Each line is a MyLabel, which takes its small font from the
 * MainFrame. The dialog registers itself as the listener of its OK button, which disposes it.
 */
package spirals.motol.gui;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;

public class MainFrame_AboutBox extends JDialog implements ActionListener {
    private MainFrame mf;
    
    private JButton button = new JButton("OK");

    private ImageIcon logo = new ImageIcon(MainFrame_AboutBox.class.getResource("/res/logo.gif"));
    /**
     * JLabel shows text that starts with html as HTML, so this line appears as a heading.
     */
    private String  product = "<html><h2>Parkinson Disease Database</h2></html>";
    private String  version = "version 1.1.3";
    private String  copyright = "Copyright (c) 2005 Petr Novak";
    private String  place = "ČVUT FEL, Prague";
    private String  url = "http://www.downloads.example/spiral";
    private String  comments = "<html></html>";

    public MainFrame_AboutBox(MainFrame parent) {
        super(parent);
        this.mf = parent;
        try {
            this.setDefaultCloseOperation(DISPOSE_ON_CLOSE);
            jbInit();
        }
        catch(Exception e) {e.printStackTrace();}
    }
    
    private void jbInit() throws Exception {
        this.setTitle("About");
        this.setResizable(false);
        
        JPanel contentPane = (JPanel)this.getContentPane();
        // A vertical BoxLayout; the labels line up in the middle because MyLabel sets each
        // alignmentX to 0.5.
        contentPane.setLayout(new BoxLayout(contentPane, BoxLayout.PAGE_AXIS));
        contentPane.setAlignmentX(0.5f);
        
        // Empty text, so this label shows only the logo.
        MyLabel icon = new MyLabel(mf, "");
        icon.setIcon(logo);        
        contentPane.add(icon);
        
        contentPane.add(new MyLabel(mf, product));
        contentPane.add(new MyLabel(mf, version));
        contentPane.add(new MyLabel(mf, copyright));
        contentPane.add(new MyLabel(mf, place));
        
        MyLabel link = new MyLabel(mf, url);
        // Only the colour is changed; the label gets no listener of its own.
        link.setForeground(Color.blue);
        contentPane.add(link);

        contentPane.add(new MyLabel(mf, comments));
        
        button.addActionListener(this);
        button.setAlignmentX(0.5f);
        contentPane.add(button);
    }

    public void actionPerformed(ActionEvent actionEvent) {
        // Checks the source because the dialog itself is the listener, and only the OK button
        // disposes it.
        if (actionEvent.getSource() == button) 
            this.dispose();
    }
}
