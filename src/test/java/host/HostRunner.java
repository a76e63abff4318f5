package host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileReader;
import java.io.Reader;

import standin.StandInServer;

/**
 * The start: mvn test -Dtest=HostRunner -Dscript=example (a folder of *.calls scripts, with the stand-in
 * server's data files in its server/ folder, or one script file). Not part of the default test run.
 */
@RunWith(RobolectricTestRunner.class)
public class HostRunner {
    @Test
    public void play() throws Exception {
        File path = new File(System.getProperty("script", "example"));
        File folder = path.isDirectory() ? path : path.getAbsoluteFile().getParentFile();
        StandInServer server = new StandInServer(new File(folder, "server"), new File("target/standin-requests.jsonl")).start();
        System.out.println("stand-in server at " + server.url() + ", requests recorded in target/standin-requests.jsonl");
        try {
            Host host = new Host(System.out, server);
            for (File script : Host.scripts(path)) {
                System.out.println("== " + script);
                try (Reader reader = new FileReader(script)) {
                    host.play(reader);
                }
            }
        } finally {
            server.stop();
        }
    }
}
