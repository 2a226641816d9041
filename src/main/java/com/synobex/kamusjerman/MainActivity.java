/*
 * Runs the dictionary screen. Each edit of the search field queries DatabaseHelper in the current
 * direction, groups rows by word and passes them to QueryResultAdapter, which reads the mode,
 * speech flags and engines back through the public getters. onCreate installs the database before
 * the search listener can fire. It then starts two TextToSpeech engines that share onInit and
 * launches a voice-data check, whose result in onActivityResult sets the static speech flags.
 * Interstitial ads show on later resumes and on a confirmed back exit, and a new one loads after
 * each is closed.
 */
package com.synobex.kamusjerman;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.speech.tts.TextToSpeech;
import android.support.v7.app.ActionBarActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.util.ArrayList;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

public class MainActivity extends ActionBarActivity implements TextToSpeech.OnInitListener {

	private static final String TAG = MainActivity.class.getSimpleName();
	private static final String DATABASE_NAME = "kamusdeid";
	/**
	 * Request code for the voice-data check; onActivityResult reacts only to this code.
	 */
	public static final int VOICE_DATA_CHECK = 1;
	/**
	 * Static, so they are shared by every instance; onCreate reassigns them and onDestroy shuts
	 * them down.
	 */
	private static TextToSpeech ttsJerman, ttsIndonesia;
	private static boolean ttsJermanStatus, ttsIndonesiaStatus;

	private EditText query;
	private Cursor queryResult;
	private ListView queryResultListView;
	private TextView translationModeTextView;
	private ImageView translationModeImageView;
	private DatabaseHelper databaseHelper;
	private String userQuery;
	private ArrayList<ModelKata> listToAdapter;
	private QueryResultAdapter resultAdapter;
	/**
	 * Rebuilt for every query; the TreeMap keeps keys in String order, so the list comes out
	 * sorted.
	 */
	private Map<String, String> mapKata;

	private AdView ad;
	private InterstitialAd interAd;
	private int resumeCount;

	/**
	 * Time of the last back press in milliseconds; it starts at 0, so the first press always shows
	 * the confirmation toast.
	 */
	long mLastPress;

	public static final int INDONESIA_JERMAN_MODE = 1;
	public static final int JERMAN_INDONESIA_MODE = 2;
	private int appTranslationMode;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);

		this.appTranslationMode = MainActivity.INDONESIA_JERMAN_MODE;

		ad = (AdView) findViewById(R.id.adView);
		ad.loadAd(new AdRequest.Builder().build());

		interAd = new InterstitialAd(MainActivity.this);
		interAd.setAdUnitId(getString(R.string.ads_id_inter));
		interAd.loadAd(new AdRequest.Builder().build());

		// Loads a new ad after each close, so that a later displayInterstitial finds one ready.
		interAd.setAdListener(new AdListener() {

			@Override
			public void onAdClosed() {
				super.onAdClosed();

				interAd.loadAd(new AdRequest.Builder().build());
			}
		});

		// Runs synchronously, so the database is ready before any typing reaches the query
		// methods.
		databaseHelper = new DatabaseHelper(this, MainActivity.DATABASE_NAME);
		databaseHelper.createDatabase();

		mapKata = new TreeMap<String, String>();
		listToAdapter = new ArrayList<ModelKata>();

		translationModeTextView = (TextView) this.findViewById(R.id.translation_mode);
		translationModeTextView.setOnClickListener(changeTranslationMode);

		translationModeImageView = (ImageView) this.findViewById(R.id.button_swap);
		translationModeImageView.setOnClickListener(changeTranslationMode);

		query = (EditText) this.findViewById(R.id.query);
		query.addTextChangedListener(inputQuery);

		queryResultListView = (ListView) this.findViewById(R.id.list_words);

		// Both engines report to this activity's onInit.
		ttsJerman = new TextToSpeech(this, this);
		ttsIndonesia = new TextToSpeech(this, this);

		ttsJermanStatus = false;
		ttsIndonesiaStatus = false;

		resumeCount = 0;

		// check for TTS data
		Intent checkTTSIntent = new Intent();
		checkTTSIntent.setAction(TextToSpeech.Engine.ACTION_CHECK_TTS_DATA);
		startActivityForResult(checkTTSIntent, MainActivity.VOICE_DATA_CHECK);
	}

	@Override
	protected void onResume() {
		super.onResume();

		// resumeCount is also incremented in onActivityResult, so returning from the TTS data check
		// counts too. The ad shows only once the counter has passed 2.
		if (resumeCount > 2) {
			displayInterstitial();
		}
		// Trace: onCreate sets 0; the first onResume finds 0 and moves it to 1; the check result
		// moves it to 2; the next onResume finds 2 and moves it to 3; only the resume after that
		// shows an ad.
		resumeCount++;
	}

	@Override
	public void onBackPressed() {
		long currentTime = System.currentTimeMillis();
		// Two presses within 3000 ms leave the screen; any other press only shows the toast and
		// restarts the window.
		if (currentTime - mLastPress > 3000) {
			Toast.makeText(this, getResources().getString(R.string.confirmation), Toast.LENGTH_SHORT).show();
			mLastPress = currentTime;
		} else {
			// The ad is requested before super finishes the activity.
			displayInterstitial();
			super.onBackPressed();
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.menu, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle item selection
		switch (item.getItemId()) {

		case R.id.action_tentang:
			Intent aboutIntent = new Intent(this, AboutActivity.class);
			startActivity(aboutIntent);
			break;
		}

		// Returns true for every item, including ones not handled by the switch.
		return true;
	}

	private View.OnClickListener changeTranslationMode = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			String mode = "";

			if (appTranslationMode == INDONESIA_JERMAN_MODE) {
				appTranslationMode = JERMAN_INDONESIA_MODE;
				mode = getResources().getString(R.string.jerman_indonesia_mode);
			} else {
				appTranslationMode = INDONESIA_JERMAN_MODE;
				mode = getResources().getString(R.string.indonesia_jerman_mode);
			}
			translationModeTextView.setText(mode);

			// Clearing the text fires afterTextChanged with empty input, which removes the
			// adapter, so results from the previous direction disappear.
			query.setText("");
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == MainActivity.VOICE_DATA_CHECK) {
			// Missing data is treated the same as an empty voice list.
			ArrayList<String> availableVoices = data != null ? data.getStringArrayListExtra("availableVoices") : null;
			if (availableVoices != null && !availableVoices.isEmpty()) {
				// Each missing voice shows the same toast, so if both are absent the message
				// appears twice.
				if (availableVoices.contains("deu-DEU")) {
					ttsJermanStatus = true;
				} else {
					Toast.makeText(this, getResources().getString(R.string.info_bahasa), Toast.LENGTH_LONG).show();
				}
				if (availableVoices.contains("ita-ITA")) {
					ttsIndonesiaStatus = true;
				} else {
					Toast.makeText(this, getResources().getString(R.string.info_bahasa), Toast.LENGTH_LONG).show();
				}
			} else {
				Toast.makeText(this, R.string.info_bahasa, Toast.LENGTH_LONG).show();
			}
		}

		// Sits outside the request-code check, so any returning result adds to resumeCount.
		resumeCount++;
	}

	@Override
	public void onInit(int status) {
		// set the locale to the language
		if (status == TextToSpeech.SUCCESS) {
			ttsJerman.setLanguage(new Locale("de", "DE"));
			ttsIndonesia.setLanguage(new Locale("it", "IT"));
		} else if (status == TextToSpeech.ERROR) {
			Toast.makeText(this, getResources().getString(R.string.tts_initialization), Toast.LENGTH_LONG).show();
		}
	}

	@Override
	protected void onDestroy() {
		// Don't forget to shutdown tts!
		if (ttsIndonesia != null) {
			ttsIndonesia.stop();
			ttsIndonesia.shutdown();
		}
		if (ttsJerman != null) {
			ttsJerman.stop();
			ttsJerman.shutdown();
		}
		super.onDestroy();
	}

	private TextWatcher inputQuery = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {

		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {

			userQuery = s.toString();
			// Only a truly empty string clears the list; input made of spaces still runs a query.
			if (userQuery.compareTo("") == 0) {
				queryResultListView.setAdapter(null);
			} else {
				// A fresh list and map are made each time, so the previous adapter keeps its own
				// list.
				listToAdapter = new ArrayList<ModelKata>(128);
				mapKata = new TreeMap<String, String>();

				if (appTranslationMode == INDONESIA_JERMAN_MODE)
					queryResult = databaseHelper.getKataId(userQuery);
				else
					queryResult = databaseHelper.getKataDe(userQuery);

				// On an empty result, isAfterLast is already true, so the loop is skipped and the
				// adapter receives an empty list.
				queryResult.moveToFirst();

				// merge all translations of the same word into one entry
				while (!(queryResult.isAfterLast())) {
					String key = queryResult.getString(0);
					String value = queryResult.getString(1);

					// Rows ("rumah","Haus") and ("rumah","Gebäude") merge into one entry, "rumah"
					// → "Haus, Gebäude".
					if (mapKata.containsKey(key)) {
						String existingValue = mapKata.get(key);
						mapKata.put(key, existingValue + ", " + value);
					} else {
						mapKata.put(key, value);
					}
					queryResult.moveToNext();
				}

				Set<String> keys = mapKata.keySet();

				for (String st : keys) {
					listToAdapter.add(new ModelKata(st, mapKata.get(st).toString()));
				}

				resultAdapter = new QueryResultAdapter(MainActivity.this, listToAdapter);
				queryResultListView.setAdapter(resultAdapter);

				// Closed only after all values have been copied into ModelKata objects, which is
				// what the adapter holds.
				queryResult.close();
			}
		}
	};

	/**
	 * Read by the adapter to decide whether a row shows its speak button.
	 */
	public boolean speakIndonesiaEnabled() {
		return ttsIndonesiaStatus;
	}

	public boolean speakJermanEnabled() {
		return ttsJermanStatus;
	}

	public TextToSpeech getTtsIndonesia() {
		return ttsIndonesia;
	}

	public TextToSpeech getTtsJerman() {
		return ttsJerman;
	}

	public int getTranslationMode() {
		return appTranslationMode;
	}

	/**
	 * Does nothing while no ad has finished loading.
	 */
	public void displayInterstitial() {
		if (interAd != null && interAd.isLoaded()) {
			interAd.show();
		}
	}
}
