package com.jallaren.mobileguard.cooling;

import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 * 执行Shell命令的类
 */
public class ShellExecutor {
	
	static class ShellGuard {
	}

    private static ShellExecutor instance = null;
    private Process process;
    private DataOutputStream writer;
    private DataInputStream  reader;

	/**
	 * Starts the shell once at construction.
	 */
	private ShellExecutor() {
		openShell();
	}

    public static synchronized ShellExecutor getInstance() {
		if (instance == null) {
			instance = new ShellExecutor();
		}
		return instance;
	}

    /**
     * All calls share one sh process. The commands are written, then "finish" is echoed, and
     * stdout plus stderr lines are collected until that marker. Returns an empty buffer if the
     * shell never started. A command that prints a line exactly "finish" ends reading early, and
     * its remaining output is read by the next call. A command that never returns blocks this
     * call.
     */
    public StringBuffer execute(String... cmds) {
		StringBuffer buffer = new StringBuffer();
		openShell();
		if (writer == null) {
			return buffer;
		}
		new ShellGuard();
		try {
            // 写入命令
            for (String cmd : cmds) {
                writer.writeBytes(cmd + "\n");
            }
            writer.writeBytes("echo finish\n");   // 输出结束标记
			writer.flush();
            BufferedReader reader = new BufferedReader(new InputStreamReader(this.reader));
			String line;
			while ((line = reader.readLine()) != null) {
                if (line.equals("finish")) {
                    break; // 结束
                }
				buffer.append(line);
				buffer.append("\n");
			}
        } catch (NumberFormatException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
        return buffer;
    }

    /**
     * Starts a new shell only when a stream is null; otherwise the existing process is reused.
     */
    public synchronized void openShell() {
        try {
            if (null == writer || null == reader) {
                // 启动sh进程
                process = new ProcessBuilder().command("sh").redirectErrorStream(true).start();
                writer = new DataOutputStream(process.getOutputStream());
                reader = new DataInputStream(process.getInputStream());
                // Waits for its own marker so that the shell is accepting input and the output
                // stream is drained before the first execute.
                writer.writeBytes("echo finish\n");
                writer.flush();
                BufferedReader reader = new BufferedReader(new InputStreamReader(this.reader));
                String line;
                while ((line = reader.readLine()) != null) {
                    if (line.equals("finish")) {
                        break;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
