package gps;

import java.io.OutputStream;
import java.time.Instant;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.util.Locale;

import javax.bluetooth.DiscoveryAgent;
import javax.bluetooth.LocalDevice;
import javax.bluetooth.UUID;
import javax.microedition.io.Connector;
import javax.microedition.io.StreamConnection;
import javax.microedition.io.StreamConnectionNotifier;

/**
 * Stand-in for a Bluetooth GPS receiver (a device, not rebuilt): it joins the BlueCove emulator
 * (-Dbluecove.stack=emulator), offers a serial port service and writes a GGA and an RMC sentence
 * a second for a position that starts where it is told and moves at the heading and speed given.
 * Usage: GpsReceiverStub LATITUDE LONGITUDE HEADING_DEGREES SPEED_KMH [ALTITUDE_M]
 */
public final class GpsReceiverStub {
    public static void main(String[] args) throws Exception {
        double[] start = new double[5];
        for (int i = 0; i < args.length; i++) start[i] = Double.parseDouble(args[i]);
        LocalDevice.getLocalDevice().setDiscoverable(DiscoveryAgent.GIAC);
        StreamConnectionNotifier service = (StreamConnectionNotifier) Connector.open(
                "btspp://localhost:" + new UUID(0x1101) + ";name=GPS");
        System.out.println("GPS receiver stand-in ready");
        while (true) {
            StreamConnection connection = service.acceptAndOpen();
            new Thread(() -> send(connection, start.clone())).start();
        }
    }

    /** One fix a second until the phone disconnects; p = latitude, longitude, heading, speed, altitude. */
    static void send(StreamConnection connection, double[] p) {
        try (OutputStream out = connection.openOutputStream()) {
            while (true) {
                long now = System.currentTimeMillis();
                out.write((sentences(p, now)).getBytes("US-ASCII"));
                out.flush();
                double km = p[3] / 3600, heading = Math.toRadians(p[2]);
                p[0] += km * Math.cos(heading) / 111.195;
                p[1] += km * Math.sin(heading) / (111.195 * Math.cos(Math.toRadians(p[0])));
                Thread.sleep(1000);
            }
        } catch (Exception e) {
            System.out.println("phone disconnected");
        }
    }

    public static String sentences(double[] p, long now) {
        ZonedDateTime utc = Instant.ofEpochMilli(now).atZone(ZoneOffset.UTC);
        String time = String.format(Locale.ROOT, "%1$tH%1$tM%1$tS.00", utc);
        String date = String.format(Locale.ROOT, "%1$td%1$tm%1$ty", utc);
        String position = angle(Math.abs(p[0]), 2) + "," + (p[0] < 0 ? "S" : "N") + ","
                + angle(Math.abs(p[1]), 3) + "," + (p[1] < 0 ? "W" : "E");
        return sentence(String.format(Locale.ROOT, "GPGGA,%s,%s,1,08,0.9,%.1f,M,0.0,M,,", time, position, p[4]))
                + sentence(String.format(Locale.ROOT, "GPRMC,%s,A,%s,%.1f,%.1f,%s,,,A", time, position, p[3] / 1.852, p[2], date));
    }

    /** Degrees as ddmm.mmmm (or dddmm.mmmm). */
    static String angle(double degrees, int width) {
        int whole = (int) degrees;
        return String.format(Locale.ROOT, "%0" + width + "d%07.4f", whole, (degrees - whole) * 60);
    }

    public static String sentence(String body) {
        int sum = 0;
        for (char c : body.toCharArray()) sum ^= c;
        return String.format("$%s*%02X\r\n", body, sum);
    }
}
