/*
 * Logging helper that always writes the text to logcat at warning level. Only when IS_DEBUGING is
 * set does it also append the text, with a timestamp, to PJClub/log.txt on external storage.
 */
package poker.job.client;

import android.os.Environment;
import android.text.format.DateFormat;
import android.util.Log;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Date;

public class PJLog
{
	
	public static boolean IS_DEBUGING = false;
	
	public static void write(String text)
	{
		Log.w("planer", text);
		if (IS_DEBUGING)
		{
			try
			{
				File logDirectory = new File(Environment.getExternalStorageDirectory().getPath() + "/PJClub/");
				logDirectory.mkdirs();
				File outputFile = new File(logDirectory, "log.txt");
				if (!outputFile.exists())
					outputFile.createNewFile();

				// The file is opened in append mode and closed on each call; any IOException drops
				// the line silently.
				BufferedWriter buf = new BufferedWriter(new FileWriter(outputFile, true)); 
				buf.append(DateFormat.format("yyyy.MM.dd HH:mm:ss | ", new Date()).toString() + text);
				buf.newLine();
				buf.close();
			}
			catch (IOException e)
			{
				
			}
		}
	}
	
}
