package app.core;

import android.content.Context;
import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

// Files kept in the app's private storage, and the dates that age them.
public class CacheUtils {

	private static final String DATE_FORMAT = "yyyy-MM-dd";

	public static void writeFile(Context context, String name, String text) {
		try (FileOutputStream out = context.openFileOutput(name, Context.MODE_PRIVATE)) {
			out.write(text.getBytes("UTF-8"));
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	// The file's text, or null when there is none.
	public static String readFile(Context context, String name) {
		try (FileInputStream in = context.openFileInput(name)) {
			return readText(in);
		} catch (IOException e) {
			return null;
		}
	}

	static String readText(InputStream in) throws IOException {
		ByteArrayOutputStream text = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		for (int n; (n = in.read(buffer)) > 0;) {
			text.write(buffer, 0, n);
		}
		return text.toString("UTF-8");
	}

	public static void saveBitmap(Context context, Bitmap bitmap, String name) {
		try (FileOutputStream out = context.openFileOutput(name, Context.MODE_PRIVATE)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public static String currentDate() {
		return new SimpleDateFormat(DATE_FORMAT, Locale.US).format(new Date());
	}

	// Whole days from one date of currentDate() to another; an unreadable
	// date counts as long ago.
	public static int daysBetween(String from, String to) {
		SimpleDateFormat format = new SimpleDateFormat(DATE_FORMAT, Locale.US);
		format.setTimeZone(TimeZone.getTimeZone("UTC"));
		try {
			return (int) TimeUnit.MILLISECONDS.toDays(format.parse(to).getTime()
					- format.parse(from).getTime());
		} catch (ParseException e) {
			return Integer.MAX_VALUE;
		}
	}
}
