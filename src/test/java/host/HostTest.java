package host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileReader;
import java.io.PrintStream;

import standin.StandInServer;

/** The start: the example script reaches Unity's UnitySendMessage and the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class HostTest {
    @Test
    public void exampleScriptReachesUnityAndTheServer() throws Exception {
        StandInServer server = new StandInServer(new File("example/server"), null).start();
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try {
            Host host = new Host(new PrintStream(bytes, true), server);
            host.play(new FileReader("example/start.calls"));
            // The callback line is awaited here, inside the try, so the server is still running
            // when the request is answered.
            host.until(() -> bytes.toString().contains("callback HttpListener.onRequestOk("));
        } finally {
            // The server is stopped in finally, so it stops even when play or until throws.
            server.stop();
        }
        String out = bytes.toString();
        assertTrue(out, out.contains("UnitySendMessage(GameManager, OnAndroidReady, hello from Java)\n-> true"));
        assertTrue(out, out.contains("callback HttpListener.onRequestOk(0, {\"hello\":\"world\"}"));
        assertEquals(1, server.requests("/hello").size());
    }
}
