/*
 * Draws a tablet recording into a Swing panel. The tablet's full area is scaled by an integer
 * ratio to fit the panel minus a 10-pixel border, framed in blue (red in detail mode) and filled
 * white. In detail mode, the points' bounding box is then rescaled to fit that white area and
 * centered in it. A stroke starts only at a touched point and, with show-up set, ends at the first
 * untouched one.
 */
package spirals.data;

import java.awt.Color;
import java.awt.Graphics;

import javax.swing.JPanel;

import tablet.TabletInfo;
import tablet.TabletPoint;

public class SkrbekTabletDataViewer extends TabletDataViewer{

	private static final int border_x = 10;
	private static final int border_y = 10;

	private TabletInfo ti;
	private boolean detail = false;
	private boolean showUp = true;

	public SkrbekTabletDataViewer(JPanel screen, TabletData tabletData, boolean showUp) {
		super(screen, tabletData);
        
        ti = tabletData.getTabletInfo();
        this.showUp = showUp;
	}
	
    public void paint(Graphics g) {

		int scr_width = screen.getWidth();
		int scr_height = screen.getHeight();
		int scb_width = scr_width-border_x;
		int scb_height = scr_height-border_y;
		int tab_width = ti.getWidth();
		int tab_height = ti.getHeight();
		int offset_x = 0;
		int offset_y = 0;
		float r_w = (float) scb_width / tab_width;
		float r_h = (float) scb_height / tab_height;
		int nom;
		int denom;
		// The smaller ratio is kept as an integer fraction nom/denom. For a 390x290 area and a
		// 200x100 tablet, width wins with 390/200, giving a 390x195 picture.
		if (r_h > r_w) { nom = scb_width; denom = tab_width; }
		else { nom = scb_height; denom = tab_height; }
		// Multiplying before dividing keeps integer precision: 200*390/200 is exactly 390.
		int pic_width = tab_width * nom/denom;
		int pic_height = tab_height * nom/denom;
		int center_x = (scr_width - pic_width) / 2;
		int center_y = (scr_height - pic_height) / 2;
		
		g.setColor(detail ? Color.red : Color.blue);
		// Two one-pixel frames sit just outside the white area, at one and two pixels out.
		g.drawRect(center_x - 1, center_y - 1, pic_width + 1, pic_height + 1);
		g.drawRect(center_x - 2, center_y - 2, pic_width + 3, pic_height + 3);
		
		g.setColor(Color.white);
		g.fillRect(center_x, center_y, pic_width, pic_height);
		
		if (detail) {
			int max_x=0, max_y=0, min_x=0, min_y=0;
			for (int i=0; i<tabletData.size(); i++) {
				TabletPoint point = tabletData.get(i);
				// The bounds start at the first point. With no points they stay zero, which gives
				// a 1x1 box and zero offsets.
				if (i == 0) {min_x = max_x = point.getX(); min_y = max_y = point.getY();}
				else {
					max_x = Math.max(max_x, point.getX());
					max_y = Math.max(max_y, point.getY());
					min_x = Math.min(min_x, point.getX());
					min_y = Math.min(min_y, point.getY());
				}
			}
			tab_width = max_x - min_x + 1;
			tab_height = max_y - min_y + 1;
			offset_x = -min_x;
			offset_y = -min_y;
			// The bounding box must fit inside the picture minus the border, not inside the panel,
			// so the detail view stays within the white area.
			r_w = ((float) pic_width-border_x) / tab_width;
			r_h = ((float) pic_height-border_y) / tab_height;
			if (r_h > r_w) { nom = pic_width-border_x; denom = tab_width; }
			else { nom = pic_height-border_y; denom = tab_height; }
			// Half of the unused width and height moves the drawing to the middle of the white
			// area.
			center_x += (pic_width - (tab_width * nom/denom))/2;
			center_y += (pic_height - (tab_height * nom/denom))/2;
		}

		int ox = 0, oy = 0;
		boolean pen_down = false;
		
		g.setColor(Color.black);
		
		for ( int i=0; i<tabletData.size(); i++ ) {
			TabletPoint point = tabletData.get(i);
			int x = (point.getX() + offset_x) * nom/denom;
			int y = (point.getY() + offset_y) * nom/denom;
			x += center_x;
			// Flips y so that larger values go up, with y 0 two pixels above the bottom edge of
			// the centered drawing.
			y = scr_height - y - center_y - 2;
			
			if (pen_down) {
				if (point.isTouched() || !showUp) {g.drawLine(x, y, ox, oy); ox = x; oy = y;}
				else { pen_down = false; }
			} else {
				// An untouched point never starts a stroke, even when show-up is off.
				if (point.isTouched()) {ox = x; oy = y; pen_down = true;}
			}
		}
		
    }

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
