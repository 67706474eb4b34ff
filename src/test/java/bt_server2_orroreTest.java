/*
 * Launches bt_server2 in this JVM without setting the BlueCove emulator properties and expects the
 * MIDlet to replace its "Server" screen with one titled "Orrore!".
 */
import static org.junit.Assert.*;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;

import org.junit.Test;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

public class bt_server2_orroreTest {

    @Test
    public void senza_bluetooth() throws Exception {
        Headless.main(new String[] {"bt_server2"});
        Displayable d = null;
        // Polls about 10 s while no screen is current or the title is still "Server".
        for (int i = 0; i < 100 && (d == null || d.getTitle().equals("Server")); i++) {
            Thread.sleep(100);
            d = Display.getDisplay(MIDletBridge.getCurrentMIDlet()).getCurrent();
        }
        assertEquals("Orrore!", d.getTitle());
    }
}
