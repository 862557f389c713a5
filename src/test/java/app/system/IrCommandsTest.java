/*
 * Writes a small command file and checks lookup, listing and sending through ConsumerIrManager.
 * Sending goes to an installed IrEmitterService that records the last frequency and pattern.
 */
package app.system;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.hardware.ConsumerIrManager;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import infrared.IrEmitterService;

@RunWith(RobolectricTestRunner.class)
public class IrCommandsTest {

    /**
     * Lines are name;frequency;pattern; the comment line and the line without a separator are
     * expected to stay out of the list.
     */
    private static final String COMMANDS = "// remote control\nTvOn;36000;9000 4500 560\namp;;100 200\n"
            + "Radio;FM\nbad;38000;1  2\nno separator\n";

    @Test
    public void commandsAreLookedUpAndListed() {
        String path = IrCommands.irCommandsPath;
        FileUtils.writeFile(COMMANDS, path);
        // Names match regardless of case; "tv" does not match "TvOn" and gives "2", and a missing
        // file gives "3".
        assertEquals("36000;9000 4500 560", IrCommands.lookupCommand("TVON", path));
        assertEquals("fm", IrCommands.lookupCommand("radio", path));
        assertEquals("2", IrCommands.lookupCommand("tv", path));
        assertEquals("3", IrCommands.lookupCommand("tvon", path + ".missing"));
        // Sorted with the upper-case names first.
        assertEquals(Arrays.asList("Radio", "TvOn", "amp", "bad"), IrCommands.listCommands(path));
    }

    @Test
    public void transmitSendsThroughTheEmitter() {
        FileUtils.writeFile(COMMANDS, IrCommands.irCommandsPath);
        IrEmitterService emitter = IrEmitterService.install();
        Context context = RuntimeEnvironment.getApplication();
        ConsumerIrManager manager = (ConsumerIrManager) context.getSystemService(Context.CONSUMER_IR_SERVICE);

        assertEquals(0, IrCommands.transmitIr(manager, "tvon"));
        assertEquals(36000, emitter.frequency);
        assertArrayEquals(new int[]{9000, 4500, 560}, emitter.pattern);
        // An empty frequency field is sent at 38000.
        assertEquals(0, IrCommands.transmitIr(manager, "amp"));
        assertEquals(38000, emitter.frequency);
        assertArrayEquals(new int[]{100, 200}, emitter.pattern);

        // The codes returned are 1 for a null manager, 2 for an unknown name and 6 for the entry
        // whose pattern holds two spaces.
        assertEquals(1, IrCommands.transmitIr(null, "tvon"));
        assertEquals(2, IrCommands.transmitIr(manager, "unknown"));
        assertEquals(6, IrCommands.transmitIr(manager, "bad"));
    }
}
