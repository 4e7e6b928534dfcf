package zalvaro.screentorch.model;

import android.content.Context;
import android.content.SharedPreferences;

// Keeps the date on which the our-apps list was last fetched.
public class SharedPreferenceManager {

	private final SharedPreferences prefs;

	public SharedPreferenceManager(Context context) {
		prefs = context.getSharedPreferences("ourAppsPref", Context.MODE_PRIVATE);
	}

	public String getSavedDate() {
		return prefs.getString("savedDate", null);
	}

	public void saveDate(String date) {
		prefs.edit().putString("savedDate", date).commit();
	}
}
