package com.v3d.equalcore.internal.scenario.step.ftp.utils;

/**
 * FTP command names (RFC 959 and extensions), looked up by their index.
 */
public final class FtpCommand {

    private static final String[] COMMANDS = {"USER", "PASS", "ACCT", "CWD", "CDUP", "SMNT", "REIN", "QUIT", "PORT",
            "PASV", "TYPE", "STRU", "MODE", "RETR", "STOR", "STOU", "APPE", "ALLO", "REST", "RNFR", "RNTO", "ABOR",
            "DELE", "RMD", "MKD", "PWD", "LIST", "NLST", "SITE", "SYST", "STAT", "HELP", "NOOP", "MDTM", "FEAT",
            "MFMT", "EPSV", "EPRT", "MLSD", "MLST"};

    private FtpCommand() {
    }

    /** The name of the command at the index (13 is RETR, 14 is STOR). */
    public static String getCommand(int index) {
        return COMMANDS[index];
    }
}
