// Stand-in for the mail server FeedBackActivity names (smtp.163.com, mapped to 127.0.0.1 in stubs/hosts): it keeps the mails it receives.
package stubserver;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A minimal SMTP server on 127.0.0.1:9925 (the JVMs run with -Dmail.smtp.port=9925 and
 * -Dmail.smtp.ssl.enable=false): any login is accepted, each message's text is kept in mails.
 */
public class StandInSmtpServer implements Runnable {
    public static final int PORT = 9925;

    public final List<String> mails = Collections.synchronizedList(new ArrayList<String>());
    private ServerSocket mSocket;

    public static StandInSmtpServer start() throws IOException {
        StandInSmtpServer server = new StandInSmtpServer();
        server.mSocket = new ServerSocket();
        server.mSocket.setReuseAddress(true);
        server.mSocket.bind(new InetSocketAddress("127.0.0.1", PORT));
        Thread t = new Thread(server, "StandInSmtpServer");
        t.setDaemon(true);
        t.start();
        return server;
    }

    public void stop() throws IOException {
        mSocket.close();
    }

    @Override
    public void run() {
        while (!mSocket.isClosed()) {
            try (Socket s = mSocket.accept()) {
                serve(s);
            } catch (IOException e) {
                // socket closed, or the client went away
            }
        }
    }

    private void serve(Socket s) throws IOException {
        BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), StandardCharsets.UTF_8));
        OutputStream out = s.getOutputStream();
        reply(out, "220 127.0.0.1 stand-in SMTP");
        String line;
        while ((line = in.readLine()) != null) {
            String cmd = line.toUpperCase();
            if (cmd.startsWith("EHLO")) {
                reply(out, "250-127.0.0.1\r\n250 AUTH LOGIN PLAIN");
            } else if (cmd.startsWith("HELO")) {
                reply(out, "250 127.0.0.1");
            } else if (cmd.startsWith("AUTH LOGIN")) {
                // user (unless given on the line), then password; any login is good
                if (cmd.trim().equals("AUTH LOGIN")) {
                    reply(out, "334 VXNlcm5hbWU6");
                    in.readLine();
                }
                reply(out, "334 UGFzc3dvcmQ6");
                in.readLine();
                reply(out, "235 accepted");
            } else if (cmd.startsWith("AUTH PLAIN")) {
                if (cmd.trim().equals("AUTH PLAIN")) {
                    reply(out, "334 ");
                    in.readLine();
                }
                reply(out, "235 accepted");
            } else if (cmd.startsWith("DATA")) {
                reply(out, "354 end with <CRLF>.<CRLF>");
                StringBuilder mail = new StringBuilder();
                while ((line = in.readLine()) != null && !line.equals(".")) {
                    mail.append(line.startsWith(".") ? line.substring(1) : line).append("\r\n");
                }
                // A connection that closes before the lone dot still has its partial text kept as
                // a mail, whereas under the SMTP standard a message is accepted only after that
                // final dot.
                mails.add(mail.toString());
                reply(out, "250 kept");
            } else if (cmd.startsWith("QUIT")) {
                reply(out, "221 bye");
                return;
            } else if (cmd.startsWith("MAIL") || cmd.startsWith("RCPT") || cmd.startsWith("RSET") || cmd.startsWith("NOOP")) {
                reply(out, "250 ok");
            } else {
                reply(out, "502 not implemented");
            }
        }
    }

    private static void reply(OutputStream out, String text) throws IOException {
        out.write((text + "\r\n").getBytes(StandardCharsets.UTF_8));
        out.flush();
    }
}
