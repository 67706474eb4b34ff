/*
 * Runs a Bluetooth serial-port server that publishes a service, waits for one client, then sends
 * greetings and reads one reply at the same time, reporting progress on a form. All of this runs
 * on a background thread started from startApp. That thread opens the notifier, accepts the
 * connection into the conn field, and passes it to a scrivi thread and to leggi_da_disp_bt.
 */
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.bluetooth.DiscoveryAgent;
import javax.bluetooth.LocalDevice;
import javax.bluetooth.UUID;
import javax.microedition.io.Connector;
import javax.microedition.io.StreamConnection;
import javax.microedition.io.StreamConnectionNotifier;
import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Form;
import javax.microedition.midlet.MIDlet;

public class bt_server2 extends MIDlet {
    
    private Display mDisplay;
    private Form mForm;
    StreamConnectionNotifier notifier;
    StreamConnection  conn;
    /**
     * This is a fixed 128-bit service UUID, where false selects the long form, and clients must
     * search for this same value.
     */
    private static final UUID uuid = new UUID("102030405060708090A0B0C0D0E0F010", false);
    /**
     * Because the host is localhost, Connector.open creates a server notifier rather than a client
     * connection, and the name attribute goes into the service record.
     */
    String serverurl="btspp://localhost:"+uuid.toString() +";name=provetta";

    
    public void startApp() {
        // The work runs on its own thread because acceptAndOpen blocks and startApp must return
        // promptly.
        new Thread() { public void run() {
        mForm = new Form("Server");
        mDisplay = Display.getDisplay(bt_server2.this);
        mDisplay.setCurrent(mForm);
        try {

	    LocalDevice local = LocalDevice.getLocalDevice();
            // GIAC makes the device visible to any inquiring device, so clients can find it.
            local.setDiscoverable(DiscoveryAgent.GIAC);          
            notifier = (StreamConnectionNotifier)Connector.open(serverurl);

	    local.getRecord(notifier);
            
            mForm.append("Server in partenza..."); 

            // Blocks until a client connects
            conn = notifier.acceptAndOpen();

        }
        catch (Exception e) {
            // If any setup step fails, an alert shows the message and the thread ends before conn
            // is used.
            Alert mAlert = new Alert("Orrore!", e.getMessage(), null, AlertType.ERROR);
            mDisplay.setCurrent(mAlert);
        
            return;
        }

        mForm.append("Server partito ...");    
        // Writing runs on the scrivi thread while this thread reads, so sending and receiving
        // overlap.
        new scrivi(conn, mForm).start();
        leggi_da_disp_bt(conn);
            try {
                conn.close();
            }
            catch (Exception e) {
                System.out.println(e.toString());
            }
        }}.start();
    }
    
    public void pauseApp() {
    }

    public void destroyApp(boolean unconditional) {
        notifyDestroyed();
    }
    
    public  void leggi_da_disp_bt(StreamConnection c) {
        String s="";
        try {
            DataInputStream in =
                new DataInputStream(c.openInputStream());

            mForm.append("Ho ricavato un flusso di input...\n"); 

            // Blocks until one complete length-prefixed string arrives, and only one is read.
            s = in.readUTF();

             mForm.append("Ricevuto dal client: '" + s + "'"); 


        }
        
        catch (Exception e) {
            System.out.println(e);
        }
    }


    public  void scrivi_su_disp_bt(StreamConnection c) {
        String s="";
        try {

                //stream e' necessario, perche' le seguenti istruzioni funzionino
                DataOutputStream out = new DataOutputStream(c.openOutputStream());

                s = "Ciao dal server";
                
             mForm.append("Sto per inviare: '" + s + "'");
                
                // Writes a two-byte length and then modified UTF-8 bytes, which suits a readUTF on
                // the client.
                out.writeUTF(s);
                
                
        }
        
        catch (Exception e) {
            mForm.append(e.toString()); 
        }
    }
}
