package com.v3d.equalcore.internal.scenario.step.ftp.utils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Minimal FTP client (RFC 959) over a control socket (port 21 unless given): login, CWD, SIZE, SYST, TYPE,
 * passive data connections for RETR/STOR, and the final transfer reply. Transfers use stream mode.
 */
public class FtpClient {

    private static final Pattern PASV_REPLY = Pattern.compile("(\\d{1,3}),(\\d{1,3}),(\\d{1,3}),(\\d{1,3}),(\\d{1,3}),(\\d{1,3})");

    private Socket control;
    private BufferedReader reader;
    private Writer writer;
    private int connectTimeout;
    private int replyCode;
    private String replyString = "";
    private boolean passive;
    private boolean blockMode;

    public void setConnectTimeout(int timeoutMs) {
        connectTimeout = timeoutMs;
    }

    /** Opens the control connection and reads the server greeting (see {@link #getReplyCode()}). */
    public void connect(String host, int port) throws IOException {
        control = new Socket();
        control.connect(new InetSocketAddress(host, port < 0 ? 21 : port), connectTimeout);
        reader = new BufferedReader(new InputStreamReader(control.getInputStream(), StandardCharsets.ISO_8859_1));
        writer = new OutputStreamWriter(control.getOutputStream(), StandardCharsets.ISO_8859_1);
        readReply();
    }

    public boolean isConnected() {
        return control != null && control.isConnected() && !control.isClosed();
    }

    public InetAddress getRemoteAddress() {
        return control != null ? control.getInetAddress() : null;
    }

    public int getReplyCode() {
        return replyCode;
    }

    /** The last reply, all its lines, each ended by CRLF. */
    public String getReplyString() {
        return replyString;
    }

    private int readReply() throws IOException {
        StringBuilder reply = new StringBuilder();
        String line = reader.readLine();
        if (line == null || line.length() < 3) {
            throw new IOException("Connection closed without indication.");
        }
        reply.append(line).append("\r\n");
        String code = line.substring(0, 3);
        if (line.length() > 3 && line.charAt(3) == '-') {
            do {
                line = reader.readLine();
                if (line == null) {
                    throw new IOException("Connection closed without indication.");
                }
                reply.append(line).append("\r\n");
            } while (!(line.startsWith(code) && line.length() > 3 && line.charAt(3) == ' ') && !line.equals(code));
        }
        try {
            replyCode = Integer.parseInt(code);
        } catch (NumberFormatException e) {
            throw new IOException("Malformed reply: " + line);
        }
        replyString = reply.toString();
        return replyCode;
    }

    /** Sends a command and returns the reply code. */
    public int sendCommand(String command, String argument) throws IOException {
        if (writer == null) {
            throw new IOException("Connection is not open");
        }
        writer.write(argument == null ? command + "\r\n" : command + " " + argument + "\r\n");
        writer.flush();
        return readReply();
    }

    public boolean login(String user, String password) throws IOException {
        int reply = sendCommand("USER", user);
        if (FtpSocketUtils.isPositiveCompletion(reply)) {
            return true;
        }
        return FtpSocketUtils.isPositiveIntermediate(reply) && FtpSocketUtils.isPositiveCompletion(sendCommand("PASS", password));
    }

    public boolean logout() throws IOException {
        return FtpSocketUtils.isPositiveCompletion(sendCommand("QUIT", null));
    }

    public void disconnect() throws IOException {
        Socket socket = control;
        control = null;
        reader = null;
        writer = null;
        if (socket != null) {
            socket.close();
        }
    }

    public boolean changeWorkingDirectory(String path) throws IOException {
        return FtpSocketUtils.isPositiveCompletion(sendCommand("CWD", path));
    }

    /** Asks the size of a file; the reply is "213 size". */
    public boolean requestFileSize(String path) throws IOException {
        return FtpSocketUtils.isPositiveCompletion(sendCommand("SIZE", path));
    }

    public String getSystemType() throws IOException {
        if (!FtpSocketUtils.isPositiveCompletion(sendCommand("SYST", null))) {
            throw new IOException("Unable to determine system type - response: " + replyString);
        }
        return replyString.substring(4).trim();
    }

    /** 2 is binary (TYPE I), any other value ASCII (TYPE A). */
    public boolean setFileType(int fileType) throws IOException {
        return FtpSocketUtils.isPositiveCompletion(sendCommand("TYPE", fileType == 2 ? "I" : "A"));
    }

    public void enterLocalPassiveMode() {
        passive = true;
    }

    public void prepareDataConnection() {
        enterLocalPassiveMode();
    }

    /** True when data goes in block mode (MODE B); this client transfers in stream mode. */
    public boolean isBlockMode() {
        return blockMode;
    }

    public boolean isChunkedTransfer() {
        return blockMode;
    }

    /**
     * Opens the passive data connection and sends the transfer command. Returns null when the
     * server refuses the command.
     */
    public Socket openDataConnection(String command, String argument) throws IOException {
        if (!passive || !FtpSocketUtils.isPositiveCompletion(sendCommand("PASV", null))) {
            throw new IOException("Could not enter passive mode: " + replyString);
        }
        Matcher matcher = PASV_REPLY.matcher(replyString);
        if (!matcher.find()) {
            throw new IOException("Could not parse passive host information: " + replyString);
        }
        String host = matcher.group(1) + "." + matcher.group(2) + "." + matcher.group(3) + "." + matcher.group(4);
        int port = (Integer.parseInt(matcher.group(5)) << 8) | Integer.parseInt(matcher.group(6));
        Socket data = new Socket();
        data.connect(new InetSocketAddress(host, port), connectTimeout);
        if (!FtpSocketUtils.isPositivePreliminary(sendCommand(command, argument))) {
            data.close();
            return null;
        }
        return data;
    }

    /** Reads the reply that ends a transfer; true when the server confirms it. */
    public boolean completePendingCommand() throws IOException {
        return FtpSocketUtils.isPositiveCompletion(readReply());
    }

    public void closeSocket(Socket socket) {
        if (socket != null) {
            try {
                socket.close();
            } catch (IOException ignored) {
            }
        }
    }

    /** Stops a transfer by closing its data connection. */
    public void abort(Socket dataSocket) {
        closeSocket(dataSocket);
    }
}
