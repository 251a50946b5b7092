/*
 * Collects diagnostics: a device summary and a dump of recent logcat output written to a text
 * file. createEmailIntent calls saveLogsToFile first. It then attaches that private file through
 * the app's file provider to a send intent for the given recipient, with the device summary as the
 * body. saveLogsToDownloads writes the same dump to the public Downloads folder instead.
 */
package app.util;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.util.Log;

import androidx.core.content.FileProvider;

import com.seltatia.mdinr.mdInrApplication;

import java.io.File;

public class LogUtils {

    /**
     * The app version and build number are fixed text. The OS release, manufacturer and model come
     * from Build, and each line ends with a newline.
     */
    public static String getDeviceInfo(){
        String ver = Build.VERSION.RELEASE;
        String make = Build.MANUFACTURER;
        String model = Build.MODEL;
        String androidVersion = "mdINR for Android Version: 4.0.8\n";
        String buildInfo = "mdINR for Android Build number: 60\n";

        return androidVersion +
                buildInfo +
                "Device OS Version: " +
                ver +
                "\nDevice Manufacturer: " +
                make +
                "\nDevice Model: " +
                model +
                "\n";
    }

    public static Intent createEmailIntent(String email){
        // Dumps the last 4000 log lines first. Its boolean result is ignored; the existence check
        // below decides whether there is a file to attach.
        saveLogsToFile(4000);
        String[] CC = {email};

        File logs = new File(mdInrApplication.getInstance().getApplicationContext().getFilesDir(), "logs");
        File logFile = new File(logs, "LincareLogs.txt");
        if(!logFile.exists())
            return null;

        try {
            Uri path = FileProvider.getUriForFile(mdInrApplication.getInstance().getApplicationContext(),
                    "com.seltatia.lincare.mdinr.provider", logFile);

            Intent emailIntent = new Intent(Intent.ACTION_SEND);
            emailIntent.setType("vnd.android.cursor.dir/email");

            emailIntent.putExtra(Intent.EXTRA_EMAIL, CC);
            emailIntent.putExtra(Intent.EXTRA_STREAM, path);
            emailIntent.putExtra(Intent.EXTRA_SUBJECT, "LincareLogs.txt");
            emailIntent.putExtra(Intent.EXTRA_TEXT, getDeviceInfo());
            return emailIntent;
        } catch (Exception e) {
            return null;
        }
    }

    public static boolean saveLogsToFile(int numOfLines){
        try {
            File logs = new File(mdInrApplication.getInstance().getApplicationContext().getFilesDir(), "logs");
            if (!logs.exists()){
                logs.mkdir();
            }
            File logFile = new File(logs, "LincareLogs.txt");
            // The old file is deleted and recreated so each call starts from an empty file.
            if(logFile.exists()){
                logFile.delete();
            }
            logFile.createNewFile();
            // logcat -d dumps the buffer and exits, -t keeps only the last numOfLines lines, and
            // -f writes them to the file. waitFor blocks this thread until the dump finishes, so
            // the file is complete when true is returned.
            Process process = Runtime.getRuntime().exec("logcat -d -t " + numOfLines + " -f " + logFile.getAbsolutePath());
            process.waitFor();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Writes the same dump as saveLogsToFile, but into the shared Downloads directory, which it
     * does not create; any exception yields false.
     */
    public static boolean saveLogsToDownloads(int numOfLines){
        try {
            File logs = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);

            File logFile = new File(logs, "LincareLogs.txt");
            if(logFile.exists()){
                logFile.delete();
            }
            logFile.createNewFile();
            Log.d("logs", "saveLogsToPublicDir: " + logFile.getAbsolutePath());
            Process process = Runtime.getRuntime().exec("logcat -d -t " + numOfLines + " -f " + logFile.getAbsolutePath());
            process.waitFor();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

}
