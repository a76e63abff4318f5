package host;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileReader;
import java.io.Reader;

import standin.StandInServer;

/**
 * The start: mvn test -Dtest=HostRunner -Dscript=example (a folder of *.calls scripts, with the stand-in
 * server's data files in its server/ folder, or one script file). Not part of the default test run. Each
 * script of a folder is a run of the game of its own, in a new process: the SDKs keep their state in statics
 * (the payment channel first chosen, the ad engine first started), as in the game's process.
 */
@RunWith(RobolectricTestRunner.class)
public class HostRunner {
    private static final File RECORD = new File("target/standin-requests.jsonl");

    @Test
    public void play() throws Exception {
        File path = new File(System.getProperty("script", "example"));
        if (System.getProperty("host.run") == null) {
            RECORD.delete();
        }
        if (path.isDirectory()) {
            for (File script : Host.scripts(path)) {
                Process run = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(),
                        "-cp", System.getProperty("java.class.path"), "-Drobolectric.usePreinstrumentedJars=false",
                        "-Dscript=" + script, "-Dhost.run=" + script.getName(), "org.junit.runner.JUnitCore",
                        HostRunner.class.getName()).redirectErrorStream(true).start();
                run.getInputStream().transferTo(System.out);
                assertEquals(script + " ended", 0, run.waitFor());
            }
            return;
        }
        StandInServer server = new StandInServer(new File(path.getAbsoluteFile().getParentFile(), "server"), RECORD).start();
        System.out.println("stand-in server at " + server.url() + ", requests recorded in " + RECORD);
        try {
            Host host = new Host(System.out, server);
            System.out.println("== " + path);
            try (Reader reader = new FileReader(path)) {
                host.play(reader);
            }
        } finally {
            server.stop();
        }
    }
}
