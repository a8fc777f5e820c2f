package unnamed;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.ArrayList;

class ShellExecutor {

    private static final String TAG = ShellExecutor.class.getName();

    private ShellExecutor() {}

    /**
     * Runs the command directly, with no shell. Returns null only if the process cannot start.
     * Otherwise it blocks until stdout closes and returns the lines read so far, even if reading
     * fails.
     */
    static ArrayList exec(ShellCommand command) {

        String line;
        ArrayList output = new ArrayList();

        Process su;
        try {
            su = Runtime.getRuntime().exec(command.command);
        } catch (Exception ex) {
            return null;
        }
        BufferedWriter stdin = new BufferedWriter(new OutputStreamWriter(su.getOutputStream()));
        BufferedReader stdout = new BufferedReader(new InputStreamReader(su.getInputStream()));
        try {
            while ((line = stdout.readLine()) != null)
            {
                output.add(line);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        new StringBuilder("--> Full response was: ").append(output);
        return output;
    }
}
