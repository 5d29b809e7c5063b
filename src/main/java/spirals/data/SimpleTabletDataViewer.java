/*
 * Draws a tablet recording into a Swing panel as connected line segments, scaled to fit inside a
 * fixed border with the aspect ratio kept. The scaled area is either the tablet's configured range
 * or, in detail mode, the bounding box of the recorded points plus a small margin. With the
 * show-up flag set, strokes break wherever the pen was not touching; without it, every point joins
 * one line.
 */
package spirals.data;

import java.awt.Color;
import java.awt.Graphics;

import javax.swing.JPanel;

import tablet.TabletInfo;
import tablet.TabletPoint;

public class SimpleTabletDataViewer extends TabletDataViewer {

	private TabletInfo ti;
	
	private int border = 4;
	
	private boolean detail = false;
	
	private boolean showUp;

	public SimpleTabletDataViewer(JPanel screen, TabletData tabletData, boolean showUp) {
		super(screen, tabletData);
		
		this.showUp = showUp;
		ti = tabletData.getTabletInfo();
	}
	
	public void paint(Graphics g) {

		// The usable area is the panel minus the border on each side, so a 408x308 panel leaves
		// 400x300.
		int scr_width = screen.getWidth()-2*border;
		int scr_height = screen.getHeight()-2*border;
		int tab_width = ti.getMaxX() - ti.getMinX();
		int tab_height = ti.getMaxY() - ti.getMinY();
		int offset_x = 0;
		int offset_y = 0;
		int offset = 0;
		
		if (detail) {
			
			int max_x = Integer.MIN_VALUE;
			int max_y = Integer.MIN_VALUE;
			int min_x = Integer.MAX_VALUE;
			int min_y = Integer.MAX_VALUE;
			
			for (int i=0; i<tabletData.size(); i++) {
				TabletPoint point = tabletData.get(i);
				max_x = Math.max(max_x, point.getX());
				max_y = Math.max(max_y, point.getY());
				min_x = Math.min(min_x, point.getX());
				min_y = Math.min(min_y, point.getY());
			}

			// The extent is one more than the difference because both bounds are inclusive: points
			// at x 10 and 209 span 200 units.
			tab_width = max_x - min_x + 1;
			tab_height = max_y - min_y + 1;
			
			// The margin is 5% of the smaller extent. A 200x100 box gives 5 and grows to 205x105,
			// and the halved value, 2, is later used as the shift away from the edge.
			offset = (int) Math.min(tab_width * 0.05, tab_height * 0.05);
			
			tab_height += offset;
			tab_width += offset;

			offset_x = -min_x;
			offset_y = -min_y;

			offset /= 2;
		}

		float r_w = (float) scr_width  / tab_width;
		float r_h = (float) scr_height / tab_height;
		// The smaller ratio is used so that both axes fit. For 400x300 and a 200x100 tablet the
		// ratios are 2 and 3, so 2 is used, giving a 400x200 picture at left 4 and top 54.
		float koef = r_h > r_w ? r_w : r_h;

		int pic_width  = (int) (tab_width  * koef);
		int pic_height = (int) (tab_height * koef);

		int left = (scr_width - pic_width) / 2 + border;
		int top = (scr_height - pic_height) / 2 + border;

		g.setColor(Color.LIGHT_GRAY);
		g.fillRect(0, 0, screen.getWidth(), screen.getHeight());

		g.setColor(Color.WHITE);
		g.fillRect(left, top, pic_width, pic_height);

		int ox = 0, oy = 0;
		boolean pen_down = false;
		
		g.setColor(Color.black);
		
		// Because the picture is centered, the panel height minus top is about the picture's
		// bottom edge. So y 0 lands there, larger y goes up, and the margin raises everything
		// slightly.
		scr_height = screen.getHeight() - top - (int)(offset*koef);
		
		left += (int) (offset * koef);
		
		for (int i=0; i<tabletData.size(); i++) {

			TabletPoint point = tabletData.get(i);
			int x = (int) ((point.getX() + offset_x) * koef);
			int y = (int) ((point.getY() + offset_y) * koef);
			
			x += left;
			y = scr_height - y;

			if (point.isTouched() || !showUp) {
				if (pen_down) {
					g.drawLine(x, y, ox, oy);
					ox = x;
					oy = y;
				} else {
					// The first point of a stroke draws a zero-length line, so a single touch
					// still leaves a dot.
					pen_down = true;
					ox = x;
					oy = y;
					g.drawLine(x, y, ox, oy);
				}
			} else {
				// A lifted pen ends the stroke, and the next touched point starts a new one.
				pen_down = false;
			}
		}
		
	}
	
	/**
	 * Repaints at once; setShowUp and setTabletInfo only take effect on the next paint.
	 */
	public void setDetail(boolean detail) {
		this.detail = detail;
		screen.repaint();
	}
	public boolean getDetail() {
		return detail;
	}
	public void setShowUp(boolean showUp) {
		this.showUp = showUp;
	}
	
	public void setTabletInfo(TabletInfo tabletInfo) {
		this.ti = tabletInfo;
	}
}
