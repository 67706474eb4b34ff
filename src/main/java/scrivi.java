/*
 * Sends the same greeting ten times over a connection it is given, one second apart, and logs each
 * send on the shared form. Any I/O failure ends the loop and shows the exception on the form.
 */
import java.io.DataOutputStream;

import javax.microedition.io.StreamConnection;
import javax.microedition.lcdui.Form;

class scrivi extends Thread {   // Sends messages to a connected client
    StreamConnection conn;  // Where you get the I/O streams
    DataOutputStream out;
    String frase;
    Form mForm;
    public scrivi(StreamConnection conn, Form f) {        
        this.conn = conn;      
        this.mForm = f;
    }
    
    public void run() {
        try {
            out = new DataOutputStream(this.conn.openOutputStream());
            for (int x = 0; x < 10; x++) {
                frase = "Ciao dal server";
                mForm.append("Sto per inviare: '" + frase + "'");
                out.writeUTF(frase);
                try { 
                    // The one-second pause is skipped if interrupted, and the loop continues.
                    sleep(1000);
                } catch (InterruptedException e) {}
            }
        } catch (Exception ex) {
            mForm.append("Orrore! " + ex.toString());
        }
    } // end run
}
