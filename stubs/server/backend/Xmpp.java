/*
 * Backend stand-in: creates a user's account on the XMPP server (stubs/prosody, localhost:5222) by in-band
 * registration (XEP-0077), as the original backend created one for each user it registered, and sends stanzas as a
 * user of its own (the property manager's pushes).
 */
package backend;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.List;
import java.util.regex.Pattern;

class Xmpp {

    static final String DOMAIN = "localhost";
    private static final String OPEN = "<?xml version='1.0'?><stream:stream to='" + DOMAIN + "' version='1.0'"
            + " xmlns='jabber:client' xmlns:stream='http://etherx.jabber.org/streams'>";

    /** Registers user@localhost with the password; an account that already exists is left as it is. */
    static void createAccount(String user, String password) {
        try (Socket socket = connect()) {
            OutputStream out = socket.getOutputStream();
            InputStream in = socket.getInputStream();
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

    /** Logs in as the user (SASL PLAIN, as the server allows without TLS) and sends the stanzas. */
    static void send(String user, String password, List<String> stanzas) {
        try (Socket socket = connect()) {
            OutputStream out = socket.getOutputStream();
            InputStream in = socket.getInputStream();
            String plain = "\0" + user + "\0" + password;
            write(out, "<auth xmlns='urn:ietf:params:xml:ns:xmpp-sasl' mechanism='PLAIN'>"
                    + Base64.getEncoder().encodeToString(plain.getBytes(StandardCharsets.UTF_8)) + "</auth>");
            String auth = readUntil(in, "<success[^>]*>|</failure>");
            if (!auth.contains("<success")) {
                throw new IOException("login refused: " + auth);
            }
            write(out, OPEN);
            readUntil(in, "</stream:features>");
            write(out, "<iq type='set' id='bind1'><bind xmlns='urn:ietf:params:xml:ns:xmpp-bind'/></iq>");
            readUntil(in, "</iq>");
            for (String stanza : stanzas) {
                write(out, stanza);
            }
            // the server closes its stream after handling what came before
            write(out, "</stream:stream>");
            readUntil(in, "</stream:stream>");
        } catch (IOException e) {
            System.err.println("xmpp sending as " + user + " failed: " + e);
        }
    }

    /** A stream to the server, its features read. */
    private static Socket connect() throws IOException {
        Socket socket = new Socket("127.0.0.1", 5222);
        socket.setSoTimeout(5000);
        write(socket.getOutputStream(), OPEN);
        readUntil(socket.getInputStream(), "</stream:features>");
        return socket;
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
