/*
 * Backend stand-in: creates a user's account on the XMPP server (stubs/prosody, localhost:5222) by in-band
 * registration (XEP-0077), as the original backend created one for each user it registered.
 */
package backend;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.regex.Pattern;

class Xmpp {

    static final String DOMAIN = "localhost";

    /** Registers user@localhost with the password; an account that already exists is left as it is. */
    static void createAccount(String user, String password) {
        try (Socket socket = new Socket("127.0.0.1", 5222)) {
            socket.setSoTimeout(5000);
            OutputStream out = socket.getOutputStream();
            InputStream in = socket.getInputStream();
            write(out, "<?xml version='1.0'?><stream:stream to='" + DOMAIN + "' version='1.0'"
                    + " xmlns='jabber:client' xmlns:stream='http://etherx.jabber.org/streams'>");
            readUntil(in, "</stream:features>");
            write(out, "<iq type='set' id='reg1'><query xmlns='jabber:iq:register'><username>" + user
                    + "</username><password>" + password + "</password></query></iq>");
            String reply = readUntil(in, "</iq>|<iq[^>]*/>");
            if (!reply.contains("type='result'") && !reply.contains("type=\"result\"")) {
                System.err.println("xmpp registration of " + user + ": " + reply);
            }
            write(out, "</stream:stream>");
        } catch (IOException e) {
            System.err.println("xmpp registration of " + user + " failed: " + e);
        }
    }

    private static void write(OutputStream out, String text) throws IOException {
        out.write(text.getBytes(StandardCharsets.UTF_8));
        out.flush();
    }

    /** Reads until what was read holds a match of the pattern. */
    private static String readUntil(InputStream in, String end) throws IOException {
        Pattern pattern = Pattern.compile(end);
        StringBuilder text = new StringBuilder();
        byte[] buffer = new byte[4096];
        while (!pattern.matcher(text).find()) {
            int n = in.read(buffer);
            if (n < 0) {
                break;
            }
            text.append(new String(buffer, 0, n, StandardCharsets.UTF_8));
        }
        return text.toString();
    }
}
