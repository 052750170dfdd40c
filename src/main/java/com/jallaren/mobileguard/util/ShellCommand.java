package com.jallaren.mobileguard.util;

import java.io.DataOutputStream;
import java.io.IOException;

public class ShellCommand {

    public static enum UserTypeForRunCommandInShell {
        ROOT,
        NONROOT
    }

    /**
     * Starts sh, or su for ROOT, and writes each command on its own line. Returns the shell's exit
     * status, 255 if starting or writing fails, and -1 on NumberFormatException.
     */
    public static int runCommand(UserTypeForRunCommandInShell userType, String commands[]) {
        Process exec = null;
        int ret =  255;
        try {
            String userTypeForRunCommandInShell = null;
            if (userType == UserTypeForRunCommandInShell.NONROOT) {
                userTypeForRunCommandInShell = "sh";
            }
            else {
                userTypeForRunCommandInShell = "su";
            }

            exec = new ProcessBuilder()
                    .command( userTypeForRunCommandInShell )
                    .redirectErrorStream( true )
                    .start();

            DataOutputStream dataOutputStream = new DataOutputStream( exec.getOutputStream() );
            for ( String command : commands ) {
                dataOutputStream.writeBytes( command + "\n" );
            }
            // Without the final exit the shell would keep reading input, and waitFor would not
            // return.
            dataOutputStream.writeBytes( "exit\n" );
            dataOutputStream.flush();
            ret = exec.waitFor();
        } catch (NumberFormatException e) {
            e.printStackTrace();
            ret = -1;

        } catch (IOException e) {
            e.printStackTrace();

        } catch ( Exception e ) {
            e.printStackTrace();

        } finally {
            // The process is destroyed on every path, including after a normal exit.
            if ( exec != null )
                exec.destroy();
        }

        return ret;
    }

    public static int runAsRoot(String commands[]) {
        return runCommand(UserTypeForRunCommandInShell.ROOT, commands);
    }
}
