package tablet;

import java.util.ArrayList;
import java.util.List;

import galvovio.Galvovio;

/**
 * Main class used to interface the Wacom tablet.
 */
public class Tablet implements Runnable {
    /** Tablet instance */
    private static Tablet instance;
    /** Flag that indicates whethe the tablet is capturing points */
    private static boolean capturing = false;
    /** Flag that indicates whethe the capture will start from the first point, not from the first 
     * highest point
     */
    private static boolean start = true;
    /** Tablet timeout in ms */
    private static int timeout; 
    /** List of registered listeners */
    private List<TabletListener> listeners = new ArrayList<TabletListener>(); 
    /** Currenlty active tablet */
    private static TabletInfo ti;
    /** Capture thread */
    private Thread thread = null;
    /** open state */
    private boolean opened = false; 
    /**
     * Private constructor
     */
    private Tablet(TabletInfo ti) {
        // ti is static, so this sets the tablet that every caller shares and that getInstance
        // compares against.
        Tablet.ti = ti;
    }
    
    /**
     * Gets tablet instance.
     * @return tablet instance.
     */
    public static Tablet getInstance(TabletInfo ti, int timeout) {
        // The timeout is given in seconds and stored in ms. It is static and overwritten on every
        // call, even when the existing instance is returned.
        Tablet.timeout = timeout * 1000;
        // This compares by reference, so an equal but distinct TabletInfo still creates a new
        // instance.
        if (instance == null || Tablet.ti != ti) {
            instance = new Tablet(ti);
        }
        return instance;
    }
    
    /**
     * Closes tablet.
     */
    public void close() {
        // Capture is stopped before the driver is closed. On a tablet that was never opened, this
        // only clears the capture flag.
        stopCapture();
        if (opened) {
            Galvovio.close();
            opened = false;
        }
    }

    /**
     * Opens tablet.
     */
    public void open() {
        if (!opened) {
            Galvovio.open();
            opened = true;
        }
    }
    
    /**
     * Captures tablet packets
     */
    public void run() {
        int time = 0;   //pressure time
        // With start true, every packet is reported with its time against a base of 0. With start
        // false, packets are dropped until the first one with the touch bit set.
        boolean touched = Tablet.start;
        int[] packet = new int[8];
        long startTime = System.currentTimeMillis();

        //clearing capture buffer
        while(System.currentTimeMillis() - startTime < 100 && Galvovio.getPacket(packet) != 0){
        }
        
        // The timeout counts from here, after the drain of stale packets, which lasts up to 100
        // ms.
        startTime = System.currentTimeMillis();
        while (capturing) {
            while (Galvovio.getPacket(packet) != 0) {
                //start from the beginning
                if (touched) {
                    //rolled over
                    if (packet[TabletPoint.PK_TIME] < time) {
                        packet[TabletPoint.PK_TIME] = time - packet[TabletPoint.PK_TIME];
                    } else {
                        // Time becomes relative to the first touched packet, e.g. 1250 - 1000 =
                        // 250.
                        packet[TabletPoint.PK_TIME] -= time;
                    }
                    // The packet array is reused for every read, so listeners get a copy made by
                    // TabletPoint.
                    notifyListeners(packet);
                } else { //start from the highest point
                    touched = (packet[TabletPoint.PK_BUTTONS] & TabletPoint.BUTTON_TOUCH) != 0; //beginning of the presure
                    if (touched) {
                        // The touching packet only fixes the time base and is not itself reported.
                        time = packet[TabletPoint.PK_TIME];
                    }
                }
            }
            //sleep for a while only if no new points; otherwise start points arrive not fast enough
            try {
                // This sleeps the capture thread. An interrupt is ignored, so only the flag or the
                // timeout ends the loop.
                Thread.sleep(10);
            }
            catch (InterruptedException e) {                
            }
            
            //timeout check
            if (System.currentTimeMillis() - startTime > timeout) {
                // The timeout counts from capture start, not from the last packet, so a steady
                // stream of packets still ends after timeout ms. The capture ends here, so the
                // next startCapture may begin a new one.
                capturing = false;
                notifyListenersTimeout();
                break;
            }
        }
    }
    
    /**
     * Start capturing points.
     * @param start true if the capture will start from the beggining of the pressure,
     *  not from the highest point.
     */
    public void startCapture(boolean start) {
        if (opened && !capturing) {
            // Set before the thread starts, so a second call during the drain starts no other
            // thread, and a stop during the drain ends this capture.
            capturing = true;
            Tablet.start = start;
            thread = new Thread(this);
            thread.start();          
        }
    }
    
    /**
     * Stop capturing points.
     */
    public synchronized void stopCapture() {
        // The loop sees this only after draining queued packets and sleeping 10 ms. No onTimeout
        // is sent in this case.
        capturing = false;
    }
    
    /**
     * Notifies all listeners about new captured pressure point.
     * @param packet packet.
     */
    protected synchronized void notifyListeners(int[] packet) {
        // Listeners run on the capture thread while this lock is held, so add and remove calls
        // from other threads wait until all listeners are notified.
        int sz = listeners.size();
        // One TabletPoint is shared by all listeners of this packet.
        TabletPoint tp = new TabletPoint(packet);
        for(int i = 0; i < sz; i++) {
            listeners.get(i).onTabletPacket(tp);
        }
    }

    /**
     * Notifies all listeners about timeout
     */
    protected synchronized void notifyListenersTimeout() {
        int sz = listeners.size();
        for(int i = 0; i < sz; i++) {
            listeners.get(i).onTimeout();
        }
    }
    
    /**
     * Gets tablet info
     * @return tablet info
     */
    public synchronized TabletInfo getTabletInfo() {
        return ti;
    }
    
    /**
     * Sets tablet info
     * @param ti tablet info
     */
    public synchronized void setTabletInfo(TabletInfo ti) {
        Tablet.ti = ti;
    }
    
    /**
     * Adds TabletListener.
     * @param l TabletListener
     */
    public synchronized void addTabletListener(TabletListener l) {
        // Nulls are ignored. The same listener added twice is notified twice.
        if (l != null) {
            listeners.add(l);
        }
    }
    
    /**
     * Removes TabletListener.
     * @param l TabletListner
     */
    public synchronized void removeTabletListener(TabletListener l) {
        listeners.remove(l);
    }
    
    /**
     * Returns open state.
     * @return open state
     */
    public synchronized boolean isOpen() {
        return opened;
    }
}
