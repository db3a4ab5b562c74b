/*
 * Thin wrapper over one SharedPreferences file in private mode, where each write is committed at
 * once.
 */
package com.cyberix.hall_new.network;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Map;

public final class PrefsStore {
	/**
	 * Opened lazily with the prefsName of the first call on this instance; later calls reuse it
	 * whatever name they pass, and the editor is also created only once.
	 */
	private SharedPreferences pref = null;

	private SharedPreferences.Editor editor = null;

	private Context context;

	public PrefsStore(Context context) {
		this.context = context;
	}

	@SuppressWarnings("rawtypes")
	public final Map getAllPrefs(String prefsName) {
		if (this.pref == null)
			this.pref = this.context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
		return this.pref.getAll();
	}

	public final void removeValue(String key, String prefsName) {
		if (this.pref == null) {
			this.pref = this.context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
		}
		if (this.editor == null) {
			this.editor = this.pref.edit();
		}
		this.editor.remove(key);
		// commit writes synchronously, so the change is stored when the method returns.
		this.editor.commit();
	}

	public final void putString(String key, String value, String prefsName) {
		if (this.pref == null) {
			this.pref = this.context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
		}
		if (this.editor == null) {
			this.editor = this.pref.edit();
		}
		this.editor.putString(key, value);
		this.editor.commit();
	}

	public final String getString(String key, String prefsName) {
		if (this.pref == null)
			this.pref = this.context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
		// Returns null when the key is absent.
		return this.pref.getString(key, null);
	}
}
