package tablet;

import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintStream;

/**
 * Wrapper of tablet packet
 */

public class TabletPoint {
    /** Touch button */
    public static final int BUTTON_TOUCH = 0x0001;
    /** First button, same value as touch */
    public static final int BUTTON_1 = 0x0001;
    /** Second button */
    public static final int BUTTON_2 = 0x0002;
    /** Third button */
    public static final int BUTTON_3 = 0x0004;
    /** X position */
    public static final int PK_X = 0;
    /** Y position */
    public static final int PK_Y = 1;
    /** Buttons */
    public static final int PK_BUTTONS = 2;
    /** Azimuth */
    public static final int PK_AZIMUTH = 3;
    /** Altitude */
    public static final int PK_ALTITUDE = 4;
    /** Normal pressure */
    public static final int PK_NORMAL_PRESSURE = 5;
    /** Time */
    public static final int PK_TIME = 6;
    /** Serial number */
    public static final int PK_SERIAL_NUMBER = 7;

    /** Actual tablet packet stored in array */
    private int[] packet = new int[8];
    /**
     * Public constructor
     * @param packet tablet packet
     */
    public TabletPoint(int[] packet) {
        // This copies the array, so later reuse of the caller's array does not change this point.
        // The length follows the argument, so getters throw if it is shorter than 8.
        this.packet = new int[packet.length];
        System.arraycopy(packet, 0, this.packet, 0, packet.length);
    }
    
    /**
     * Public constructor
     * @param data binary representation of the point
     */
    public TabletPoint(byte[] data) {
        // This reads a 20-byte little-endian record in the order written by print(OutputStream):
        // X, 3 bytes at 0; Y, 3 at 3; Time, 4 at 6; Azimuth, Altitude and Pressure, 2 each at 10,
        // 12 and 14; Buttons, 1 at 16; Serial, 3 at 17. This order differs from the PK_ index
        // order. Shorter data throws.
        packet[PK_X] = toInt(data, 3, 0);
        packet[PK_Y] = toInt(data, 3, 3);
        packet[PK_TIME] = toInt(data, 4, 6);
        packet[PK_AZIMUTH] = toInt(data, 2, 10);
        packet[PK_ALTITUDE] = toInt(data, 2, 12);
        packet[PK_NORMAL_PRESSURE] = toInt(data, 2, 14);
        packet[PK_BUTTONS] = toInt(data, 1, 16);
        packet[PK_SERIAL_NUMBER] = toInt(data, 3, 17);
    }
    
    /**
     * Gets x position.
     * @return x position
     */
    public int getX() {
        return packet[PK_X];
    }

    /**
     * Gets y position.
     * @return y position
     */
    public int getY() {
        return packet[PK_Y];
    }

    /**
     * Gets buttons state.
     * @return buttons state
     */
    public int getButtons() {
        return packet[PK_BUTTONS];
    }

    /**
     * Gets azimuth.
     * @return azimuth
     */
    public int getAzimuth() {
        return packet[PK_AZIMUTH];
    }

    /**
     * Gets altitude.
     * @return altitude
     */
    public int getAltitude() {
        return packet[PK_ALTITUDE];
    }

    /**
     * Gets normal pressure.
     * @return normal pressure
     */
    public int getNormalPressure() {
        return packet[PK_NORMAL_PRESSURE];
    }

    /**
     * Gets time.
     * @return time
     */
    public long getTime() {
        // Time is read as unsigned 32-bit, so a stored -1 gives 4294967295.
        return packet[PK_TIME] & 0xffffffffL;
    }
    
    /**
     * Gets serial number
     * @return serial number
     */
    public int getSerialNumber() {
        return packet[PK_SERIAL_NUMBER];
    }
    
    /**
     * Returns true if tablet button has been pressed.
     * @param button value of pressed button
     * @return true if tablet button has been pressed
     */
    public boolean isButtonPressed(int button) {
        return (packet[TabletPoint.PK_BUTTONS] & button) != 0; 
    }
    
    /**
     * Returns true if touch button has been pressed.
     * @return true if touch button has been pressed
     */
    public boolean isTouched() {
        return isButtonPressed(TabletPoint.BUTTON_TOUCH);
    }

    /**
     * Returns header for a table representation
     * @return header for a table representation.
     */
    public static String header() {
        return "#         X          Y       Time    Azimuth   Altitude   Pressure"+
               "    Buttons  SerialNum";
    }

    /**
     * Returns a string representation of the tablet packet in a table format.
     * @return string representation of the tablet packet.
     */
    public String toString() {
        // Time is printed signed here, unlike getTime. The column order matches header().
        return String.format(" %10d %10d %10d %10d %10d %10d %10d %10d", 
        packet[PK_X], packet[PK_Y], packet[PK_TIME], packet[PK_AZIMUTH], 
        packet[PK_ALTITUDE], packet[PK_NORMAL_PRESSURE], packet[PK_BUTTONS], 
        packet[PK_SERIAL_NUMBER]);
    }
    
    /** 
     * Prints tablet point into a binary output stream.
     * @param ps associated output stream 
     */
    public void print(OutputStream ps) throws IOException {
        //X
        byte[] pom = toByte(packet[PK_X], 3);
        // Field order and widths must stay in step with the byte[] constructor.
        ps.write(pom, 0, pom.length);
        
        //Y
        pom = toByte(packet[PK_Y], 3);
        ps.write(pom, 0, pom.length);
        
        //Time
        pom = toByte(packet[PK_TIME], 4);
        ps.write(pom, 0, pom.length);

        //Azimuth
        pom = toByte(packet[PK_AZIMUTH], 2);
        ps.write(pom, 0, pom.length);
        
        //Altitude
        pom = toByte(packet[PK_ALTITUDE], 2);
        ps.write(pom, 0, pom.length);
        
        //Pressure
        pom = toByte(packet[PK_NORMAL_PRESSURE], 2);
        ps.write(pom, 0, pom.length);

        //Buttons
        pom = toByte(packet[PK_BUTTONS], 1);
        ps.write(pom, 0, pom.length);

        //Serial Number
        pom = toByte(packet[PK_SERIAL_NUMBER], 3);
        ps.write(pom, 0, pom.length);
    }
    
    /** 
     * Prints tablet point into a print stream.
     * @param ps associated print stream 
     */
    public void print(PrintStream ps) throws IOException {
        // A PrintStream argument picks this text overload, not the binary one.
        ps.printf("%s%n", toString());
    }
    
    /**
     * Returns the first n bytes of the num value.
     * @param num integer value to return.
     * @param n number of bytes to return.
     * @return first n bytes of the input value.
     */
    private byte[] toByte(int num, int n) {
        byte[] res = new byte[n];
        for(int i = 0; i < n; i++) {
            // The low byte comes first: 0x012345 with n 3 gives 45 23 01, and bytes beyond n are
            // dropped. The shift keeps the bits of a negative num, so -1 with n 4 gives ff ff ff ff.
            res[i] = (byte) (num % 256);
            num >>= 8;
        }
        return res;
    }

    /**
     * Reads an unsigned little-endian integer of n bytes starting at pos.
     * @param array source bytes.
     * @param n number of bytes to read.
     * @param pos starting position.
     * @return integer value.
     */
    private int toInt(byte[] array, int n, int pos) {
        int res = 0;
        int pow = 1;
        for(int i = 0 ; i < n; i++) {
            int p = array[pos + i];
            // This maps signed bytes -1..-128 to 255..128.
            p = (p < 0 ? 256 + p : p);
            // With n 4, a top byte of 0x80 or more overflows to a negative int holding the same
            // bits, which getTime reads back as unsigned.
            res += p * pow;
            pow *= 256;  
        }
        return res;
    }
}
