/*
 * Stand-in for the network controllers, devices that can't be had here. It plays one controller
 * for each argument MODEL,FIRMWARE,SERIAL,L1_PORT,L2_PORT,L1_CONN,L2_CONN,LOCK, the first
 * answering from 127.0.0.2, the next from 127.0.0.3 and so on. It listens on UDP port 9000 at
 * the address of the ipfind.broadcast property (127.0.0.1 when unset) and answers each
 * "SEEK Z397IP" with every controller's line, sent to the request's sender. It ignores the rest.
 *
 *     java -Dipfind.broadcast=127.0.0.1 stubs/Controllers.java Z5R-WEB,3.1,1001,80,0,srv,srv2,0 ...
 */
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;

public class Controllers {
    public static void main(String[] args) throws Exception {
        String[] lines = new String[args.length];
        DatagramSocket[] controllers = new DatagramSocket[args.length];
        for (int i = 0; i < args.length; i++) {
            String[] f = args[i].split(",", -1);
            lines[i] = f[0] + "-SW:" + f[1] + " SN" + f[2] + " L1_Port:" + f[3] + " L2_Port:" + f[4]
                    + " L1_Conn:" + f[5] + " L2_Conn:" + f[6] + " Lock:" + f[7];
            controllers[i] = new DatagramSocket(0, InetAddress.getByName("127.0.0." + (i + 2)));
            System.out.println("127.0.0." + (i + 2) + " answers: " + lines[i]);
        }
        InetAddress address = InetAddress.getByName(System.getProperty("ipfind.broadcast", "127.0.0.1"));
        try (DatagramSocket socket = new DatagramSocket(9000, address)) {
            byte[] buffer = new byte[1024];
            while (true) {
                DatagramPacket request = new DatagramPacket(buffer, buffer.length);
                socket.receive(request);
                if (!new String(buffer, 0, request.getLength()).trim().equals("SEEK Z397IP")) continue;
                System.out.println("SEEK from " + request.getSocketAddress());
                for (int i = 0; i < lines.length; i++) {
                    byte[] answer = lines[i].getBytes();
                    controllers[i].send(new DatagramPacket(answer, answer.length, request.getSocketAddress()));
                }
            }
        }
    }
}
