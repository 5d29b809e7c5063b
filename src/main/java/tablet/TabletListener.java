package tablet;

import java.util.EventListener;

/**
 * Tablet listener. If new packet has been captured or capture is finished due timeout,
 * appropriate methods are called.
 */
public interface TabletListener extends EventListener {
    /**
     * Event fired when new tablet point has been captured.
     * @param tp tablet point
     */
    public void onTabletPacket(TabletPoint tp);
    
    /**
     * Event fired when capture finished due timeout.
     */
    public void onTimeout();
}
