/*
 * Catches any uncaught exception in the process. install saves the previous default handler and
 * puts this one in its place. On a crash, the stack trace is logged. If external storage is
 * mounted, the trace and a logcat dump are also written to timestamped files under
 * StorageUtils.crashDir. Control then passes to the saved handler, so the usual crash handling
 * still happens.
 */
package com.zalnetro.utils;

import android.os.Environment;
import android.text.format.DateFormat;
import android.util.Log;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.StringWriter;

public class CrashHandler implements Thread.UncaughtExceptionHandler {

    private static CrashHandler instance;

    private Thread.UncaughtExceptionHandler defaultHandler;

    private CrashHandler() {

    }

    /**
     * Created lazily on first call, and the same instance is returned afterwards.
     */
    public static CrashHandler getInstance() {
        if (instance == null) {
            instance = new CrashHandler();
        }

        return instance;
    }

    public void install() {
        // The previous handler is kept so every crash still reaches it after logging.
        defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    @Override
    public void uncaughtException(Thread t, Throwable e) {
        final StringWriter result = new StringWriter();
        final PrintWriter printWriter = new PrintWriter(result);
        e.printStackTrace(printWriter);
        String stacktrace = result.toString();
        printWriter.close();

        Log.e("CrashHandler", stacktrace);

        String state = Environment.getExternalStorageState();
        // Without mounted storage, nothing is written, and the crash goes straight to the previous
        // handler.
        if (!state.equals(Environment.MEDIA_MOUNTED)) {
            defaultHandler.uncaughtException(t, e);
            return;
        }

        String crashPath = StorageUtils.crashDir + "CrashLog/";
        File crashFileExist = new File(crashPath);
        // mkdirs creates any missing parent folders, so the first crash also builds the directory
        // tree.
        if (!crashFileExist.exists()) {
            crashFileExist.mkdirs();
        }

        String filePath = crashPath + "crash";
        saveCrashLog(stacktrace, filePath);

        String logStr = StorageUtils.crashDir + "CrashLogcatLog/";
        File logStrExist = new File(logStr);
        if (!logStrExist.exists()) {
            logStrExist.mkdirs();
        }

        String logpath = logStr + "logcat";
        saveLogcat(logpath);
        defaultHandler.uncaughtException(t, e);
    }

    private void saveCrashLog(String str, String filepath) {
        FileOutputStream fileOutputStream = null;
        OutputStreamWriter outputStreamWriter = null;
        BufferedWriter bufferedWriter = null;

        // The name is the prefix, "_", a yyyyMMdd_kkmmss stamp and ".txt", for example
        // crash_<date>_<time>.txt. kk counts hours 1–24, and two crashes in the same second share
        // one file name.
        String fileName = filepath + "_"
                + DateFormat.format(
                "yyyyMMdd_kkmmss", System.currentTimeMillis()) + ".txt";

        try {
            fileOutputStream = new FileOutputStream(fileName);
            outputStreamWriter = new OutputStreamWriter(fileOutputStream);
            bufferedWriter = new BufferedWriter(outputStreamWriter);
            bufferedWriter.write(str);
            bufferedWriter.newLine();
            // Closing the buffered writer flushes the trace to disk; without it, the text could
            // stay in the buffer.
            bufferedWriter.close();
            outputStreamWriter.close();
        } catch (IOException e) {
            e.printStackTrace();
            try { if (fileOutputStream != null) fileOutputStream.close(); } catch (IOException ignored) { }
        }
    }

    private void saveLogcat(String filepath) {
        // logcat with -d dumps the current log buffer and exits, and -v time prefixes each line
        // with its timestamp.
        String[] cmds = {"logcat", "-v", "time", "-d"};

        java.lang.Process process = null;
        InputStreamReader inputStreamReader = null;
        OutputStreamWriter outputStreamWriter = null;
        BufferedReader bufferedReader = null;
        BufferedWriter bufferedWriter = null;

        String fileName = filepath + "_"
                + DateFormat.format(
                "yyyyMMdd_kkmmss",
                System.currentTimeMillis()) + ".txt";

        try {
            process = Runtime.getRuntime().exec(cmds);
            inputStreamReader = new InputStreamReader(process.getInputStream());
            outputStreamWriter = new OutputStreamWriter(new FileOutputStream(
                    fileName));
            bufferedReader = new BufferedReader(inputStreamReader);
            bufferedWriter = new BufferedWriter(outputStreamWriter);
            String line = null;
            // Copies the dump line by line until the process output ends.
            while ((line = bufferedReader.readLine()) != null) {
                bufferedWriter.write(line);
                bufferedWriter.newLine();
            }
            bufferedWriter.close();
            outputStreamWriter.close();
            bufferedReader.close();
            inputStreamReader.close();
        } catch (IOException e) {
            e.printStackTrace();
            try { if (outputStreamWriter != null) outputStreamWriter.close(); } catch (IOException ignored) { }
        } finally {
            // Runs whether or not copying failed, so the logcat process is always ended.
            if (process != null) process.destroy();
        }
    }


}
