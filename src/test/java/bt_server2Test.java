/*
 * Starts the bt_server2 MIDlet headlessly on BlueCove's emulated stack, runs bt_client as a
 * separate JVM against it, and checks the server form's text and the client's printed output. The
 * setup fills the shared static fields: libero records whether launching returned, client holds
 * the client's output, and mForm keeps the last form seen. chiusura destroys the running MIDlet.
 */
import static org.junit.Assert.*;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.StringItem;

import org.junit.BeforeClass;
import org.junit.Test;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;
import org.microemu.app.launcher.Launcher;

public class bt_server2Test {

    static Form mForm;
    static String client = "";
    static boolean libero;

    // The server as its users start it, with the client stand-in as its own process.
    @BeforeClass
    public static void avvia() throws Exception {
        // These properties must be set before the server thread starts so BlueCove picks the
        // emulator; the client process gets the same stack and host through its -D options.
        System.setProperty("bluecove.stack", "emulator");
        System.setProperty("bluecove.emu.rmiRegistryHost", "localhost");
        System.setProperty("bluecove.emu.rmiRegistry", "true");
        Thread server = new Thread(() -> Headless.main(new String[] {"bt_server2"}));
        server.start();
        aspetta("Server in partenza...");
        server.join(5000);
        // True only if Headless.main returned within the 5 s join rather than blocking its caller.
        libero = !server.isAlive();
        File out = new File("target/client.txt");
        // The client runs from source on the test classpath, asked for 2 greetings; its output and
        // errors both go to target/client.txt.
        Process p = new ProcessBuilder("java", "-cp", System.getProperty("java.class.path"),
                "-Dbluecove.stack=emulator", "-Dbluecove.emu.rmiRegistryHost=localhost",
                "stubs/bt_client.java", "2", "messaggio di prova")
                .redirectErrorStream(true).redirectOutput(out).start();
        assertTrue(p.waitFor(60, TimeUnit.SECONDS));
        client = new String(Files.readAllBytes(out.toPath()));
        // The client can exit before the server updates its form, so this waits for the receipt
        // line.
        aspetta("Ricevuto dal client");
    }

    /**
     * Polls up to 100 times at 100 ms (about 10 s) and returns silently on timeout, leaving the
     * failure to the test's assertions.
     */
    static void aspetta(String s) throws Exception {
        for (int i = 0; i < 100 && !testo().contains(s); i++) {
            Thread.sleep(100);
        }
    }

    // The text of the server's form, kept once the host shows another screen.
    static String testo() {
        Object d = MIDletBridge.getCurrentMIDlet() == null ? null
                : Display.getDisplay(MIDletBridge.getCurrentMIDlet()).getCurrent();
        if (d instanceof Form) {
            // Cached so the form text is still readable after the display moves to another screen.
            mForm = (Form) d;
        }
        String s = "";
        for (int i = 0; mForm != null && i < mForm.size(); i++) {
            s += ((StringItem) mForm.get(i)).getText() + "\n";
        }
        return s;
    }

    @Test
    public void avvio_e_ricezione() {
        String s = testo();
        assertTrue(libero);
        assertTrue(s, s.contains("Server in partenza...\nServer partito ...\n"));
        assertTrue(s, s.contains("Ricevuto dal client: 'messaggio di prova'"));
        assertTrue(s, s.contains("Sto per inviare: 'Ciao dal server'"));
        // With limit -1, trailing empty pieces are kept, so pieces minus one is the count: two
        // greetings split into 3 pieces, giving 2.
        assertEquals(client, 2, client.split("Ciao dal server", -1).length - 1);
    }

    @Test
    public void chiusura() throws Exception {
        MIDletBridge.getMIDletAccess().destroyApp(true);
        assertTrue(MIDletBridge.getCurrentMIDlet() instanceof Launcher);
    }
}
