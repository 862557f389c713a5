/*
 * Reads infrared command definitions from a semicolon-separated text file and sends them through
 * the platform's ConsumerIrManager. Each useful line holds an action name, ";", an optional
 * carrier frequency in hertz, ";" and a space-separated list of durations. transmitIr calls
 * lookupCommand to find the line for an action, turns the rest into a frequency and an int
 * pattern, and maps failures to numeric status codes. listCommands returns the sorted action names
 * from the same file format.
 */
package app.system;

import android.hardware.ConsumerIrManager;
import android.util.Log;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public abstract class IrCommands {

    public static String logTag = "Infrared";

    public static String irCommandsFile = "ircommands.csv";
    /**
     * Computed once when the class is initialised, so a later change to
     * DeviceUtils.defaultAppDataPath does not reach this path unless it is reassigned.
     */
    public static String irCommandsPath = DeviceUtils.defaultAppDataPath + irCommandsFile;

    // Ask for Infrared Command
    public static String lookupCommand(String deviceAction, String commandsFilePath) { // full pathname of action file
        // Status codes share the return value as strings: "2" means no matching line, "3" a
        // missing file and "4" a read error; otherwise the value is the text after the action and
        // its ";".
        String irCommand = "2";            // result = IR Command, undefined
        BufferedReader reader;
        // Appending ";" makes "tv" match only "tv;..." and not "tv2;...". Whole lines are
        // lowercased as well, so the returned remainder is lowercase.
        String trimAction = (deviceAction + ";").toLowerCase();       // comparison case insensitive
        try {
            reader = new BufferedReader(new FileReader(commandsFilePath));
            String line = reader.readLine();
            // The loop stops at the first matching line, because irCommand then no longer equals
            // "2".
            while ((line != null) && (irCommand.equals("2"))) {
                line = line.toLowerCase();
                if (line.startsWith(trimAction)) {
                    irCommand = line.substring(trimAction.length());
                }
                line = reader.readLine();
            }
            reader.close();
        } catch (FileNotFoundException e) {
            irCommand = "3";      // Ir Command File not Found
            e.printStackTrace();
            Log.d(logTag, "ReadActionsFile: FileNotFound Exception: " + commandsFilePath);
        } catch (IOException e) {
            irCommand = "4";      // IO Error
            e.printStackTrace();
            Log.d(logTag, "ReadActionsFile: IO Exception");
        }
        Log.d(logTag, "getIRCommand result: " + irCommand);
        return (irCommand);
    }

    // Get Infrared Commands List from File
    public static List listCommands(String commandsFilePath) { // full pathname of action file
        List<String> commandList = new ArrayList<>();
        BufferedReader reader;
        String line;
        try {
            reader = new BufferedReader(new FileReader(commandsFilePath));
            line = reader.readLine();
            while (line != null) {
                // Lines starting with "/" are treated as comments, and lines without ";" are
                // skipped; the name is the text before the first ";".
                if (!line.startsWith("/") && line.contains(";")) {
                    commandList.add(line.substring(0, line.indexOf(";")));
                }
                line = reader.readLine();
            }
            reader.close();
            Collections.sort(commandList);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            Log.d(logTag, "ReadActionsFile: FileNotFound Exception: " + commandsFilePath);
        } catch (IOException e) {
            e.printStackTrace();
            Log.d(logTag, "ReadActionsFile: IO Exception");
        }
        return (commandList);
    }


    public static int transmitIr(ConsumerIrManager irManager, String irAction) {
        int irStatus = 1;
        if (irManager != null) {
            String commandPattern;
            try {
                commandPattern = IrCommands.lookupCommand(irAction, irCommandsPath);  // reads file with list of IR-commands
                // A result without ";" is one of lookupCommand's status strings, not a command.
                if (commandPattern.contains(";")) {
                    int separatorIndex = commandPattern.indexOf(";");
                    int irFrequency;
                    // Example: "38000;9000 4500 560" gives 38000 Hz and the pattern [9000, 4500,
                    // 560], while ";9000 4500" falls back to 38000 Hz.
                    if (!((commandPattern.substring(0, separatorIndex)).equals(""))) {
                        irFrequency = Integer.parseInt((commandPattern.substring(0, separatorIndex)));   // frequency is given in command pattern
                    } else {
                        irFrequency = 38000;                                    // default frequency is 38k
                    }
                    int lastIndex = commandPattern.length();
                    String signalPattern = commandPattern.substring(separatorIndex + 1 , lastIndex);
                    Log.d(logTag, "transmitIR, F: " + irFrequency + "Hz,  " + signalPattern);
                    // A leading or double space yields an empty part, whose parseInt throws and
                    // ends in status 6.
                    String[] parts = signalPattern.split(" ");
                    int[] pattern = new int[parts.length];
                    for (int i = 0; i < pattern.length; i++) {
                        pattern[i] = Integer.parseInt(parts[i]);
                    }
                    irManager.transmit(irFrequency, pattern);  // IR transmit
                    return 0;                   // IR transmit ok
                }
                irStatus = 2;                       // error = command not found
            } catch (Exception e) {
                e.printStackTrace();
                // A malformed frequency or duration, or a failing transmit, returns 6.
                return 6;                               // unknown error
            }
            try {
                // Turns lookupCommand's "2", "3" or "4" into the returned status; a non-numeric
                // value leaves 2. With a null irManager the method returns 1 without reading the
                // file.
                irStatus = Integer.parseInt(commandPattern);   // status code returned by lookupCommand
            } catch (Exception e) {}
        }
        return irStatus;
    }

}
