/*
 * Base class for viewers that paint a TabletData into a Swing panel; subclasses in this package
 * read both fields directly, and repaint draws through the panel's graphics at once.
 */
package spirals.data;

import java.awt.Graphics;

import javax.swing.JPanel;

public abstract class TabletDataViewer {

	TabletData tabletData;
	JPanel screen;
	
	public TabletDataViewer(JPanel screen, TabletData tabletData) {
		this.tabletData = tabletData;
		this.screen = screen;
	}
	
	public abstract void paint(Graphics g);
	
	public final void repaint() {
		Graphics g = screen.getGraphics();
		paint(g);
		g.dispose();
	}
	
	public final void setTabletData(TabletData tabletData) {
		this.tabletData = tabletData;
	}
}
