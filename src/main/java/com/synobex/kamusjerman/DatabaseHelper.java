/*
 * Installs a prebuilt SQLite dictionary from a zipped asset and runs prefix lookups against it.
 * createDatabase must run before either query method, because it is what sets myDatabase. When no
 * file exists, or the installed file's version is below VERSION, it has SQLiteOpenHelper create
 * the file and then overwrites it with the first entry of assets/databases/<name>.zip. Both
 * queries match with LIKE and a trailing %.
 */
package com.synobex.kamusjerman;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class DatabaseHelper extends SQLiteOpenHelper {
	private static final String TAG = DatabaseHelper.class.getSimpleName();
	/**
	 * databasePath is where Android keeps databaseName for this app; the existence check and the
	 * copy target both use it.
	 */
	private String databasePath, databaseName;
	private Context context;
	/**
	 * Handle used by both query methods; it stays null until createDatabase has run.
	 */
	private SQLiteDatabase myDatabase;

	private static final String FILE_EXTENSION = ".zip";
	/**
	 * Passed to SQLiteOpenHelper and compared with the installed file's version, so a file
	 * reporting 2 is deleted and extracted again.
	 */
	private static final int VERSION = 3;

	public DatabaseHelper(Context context, String databaseName) {
		super(context, databaseName, null, VERSION);

		this.context = context;
		this.databaseName = databaseName;
		this.databasePath = context.getDatabasePath(this.databaseName).getAbsolutePath();
	}

	@Override
	public void onCreate(SQLiteDatabase db) {

	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

	}

	public void createDatabase() {
		if (isDatabaseExist()) {
			myDatabase = SQLiteDatabase.openDatabase(databasePath, null, SQLiteDatabase.OPEN_READONLY
					| SQLiteDatabase.NO_LOCALIZED_COLLATORS);
			// getVersion reads SQLite's user_version value stored in the file.
			int oldVersion = myDatabase.getVersion();

			if (oldVersion < VERSION) {
				// Closed before deleteDatabase so the file is not removed while this handle still
				// has it open.
				myDatabase.close();
				this.context.deleteDatabase(databaseName);
				// Creates the database file and its folder at databasePath, which copyDatabase
				// then overwrites byte for byte.
				myDatabase = getReadableDatabase();
				try {
					copyDatabase();
				} catch (IOException e) {
					Log.i(TAG, "Error in copying database: " + e);
				}
			}

		} else {
			myDatabase = getReadableDatabase();
			try {
				copyDatabase();
			} catch (IOException e) {
				Log.e(TAG, "Error in copying database: " + e);
			}
		}
	}

	/**
	 * Copies the unzipped bytes of the first entry over databasePath in 1024-byte chunks, until
	 * read signals the end of that entry.
	 */
	private void copyDatabase() throws IOException {
		InputStream input = this.context.getAssets().open("databases/" + this.databaseName + FILE_EXTENSION);

		ZipInputStream zipInputStream = getFileFromZip(input);
		if (zipInputStream != null) {
			OutputStream databaseOutputStream = new FileOutputStream(this.databasePath); // destination

			byte[] buffer = new byte[1024];
			int length;

			while ((length = zipInputStream.read(buffer)) > 0) {
				databaseOutputStream.write(buffer, 0, length);
			}

			// Close the streams
			databaseOutputStream.flush();
			databaseOutputStream.close();
			input.close();
		} else {
			Log.e(TAG, "ZipInputStream is null");
		}

	}

	/**
	 * Moves the stream to the first entry so that reads return its uncompressed bytes; an archive
	 * with no entries yields null.
	 */
	private ZipInputStream getFileFromZip(InputStream zipFile) throws IOException {
		ZipInputStream zis = new ZipInputStream(zipFile);
		ZipEntry ze = zis.getNextEntry();
		if (ze != null) {
			Log.i(TAG, "Extracting file: " + ze.getName());
		} else {
			zis = null;
		}
		return zis;
	}

	/**
	 * Prefix match on kata_idn with kata_idn in column 0; for example "ma" is bound as "ma%". The
	 * text is passed as an argument, not spliced into the SQL.
	 */
	public Cursor getKataId(String query) {
		String[] selectionArgs = { query + "%" };
		return myDatabase.rawQuery("SELECT kata_idn, kata_de FROM kata WHERE kata_idn LIKE ?", selectionArgs);
	}

	/**
	 * Matches on kata_normal but returns kata_de in column 0, so the German form is the word shown
	 * in the list.
	 */
	public Cursor getKataDe(String query) {
		String[] selectionArgs = { query + "%" };
		return myDatabase.rawQuery("SELECT kata_de, kata_idn FROM kata WHERE kata_normal LIKE ?", selectionArgs);
	}

	private boolean isDatabaseExist() {
		return new File(databasePath).exists();
	}
}
