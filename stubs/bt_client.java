// Stand-in for the remote Bluetooth client phone: finds the service provetta by
// bt_server2's UUID, reads and prints the given number of greetings, sends its
// message with writeUTF and closes. Usage: bt_client <greetings> <message>
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.bluetooth.DiscoveryAgent;
import javax.bluetooth.LocalDevice;
import javax.bluetooth.ServiceRecord;
import javax.bluetooth.UUID;
import javax.microedition.io.Connector;
import javax.microedition.io.StreamConnection;

public class bt_client {

    public static void main(String[] args) throws Exception {
        UUID uuid = new UUID("102030405060708090A0B0C0D0E0F010", false);
        DiscoveryAgent agent = LocalDevice.getLocalDevice().getDiscoveryAgent();
        String url = agent.selectService(uuid, ServiceRecord.NOAUTHENTICATE_NOENCRYPT, false);
        if (url == null) {
            throw new Exception("Servizio non trovato");
        }
        StreamConnection conn = (StreamConnection) Connector.open(url);
        DataInputStream in = conn.openDataInputStream();
        DataOutputStream out = conn.openDataOutputStream();
        for (int x = 0; x < Integer.parseInt(args[0]); x++) {
            System.out.println(in.readUTF());
        }
        out.writeUTF(args[1]);
        out.flush();
        conn.close();
    }
}
