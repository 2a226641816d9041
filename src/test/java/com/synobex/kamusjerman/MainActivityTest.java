/*
 * Drives MainActivity under Robolectric, acting only through its views, its menu, Robolectric
 * shadows and a few package-visible getters. Every test must call start() first, because every
 * helper reads the activity field, which stays null until then. The lookup helper turns the list
 * adapter into "headword=translation" strings, so the expected results can be written as plain
 * lists. startOverInstalled writes a database file before start() runs, so the activity meets an
 * existing dictionary during setup and must either keep it or replace it, depending on its
 * version.
 */
package com.synobex.kamusjerman;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.speech.tts.TextToSpeech;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	/**
	 * JUnit 4 creates a new instance of the test class for each test, so each test gets its own
	 * controller and activity.
	 */
	private ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class);
	private MainActivity activity;

	private void start() {
		// setup() takes the activity through create, start and resume, so the onCreate work, such
		// as installing the database and sending the voice check, has already run when this
		// returns.
		activity = controller.setup().get();
	}

	/**
	 * Reads the adapter right after setText, so these tests rely on the text change refreshing the
	 * list at once. A null result means no adapter is set, as after an empty query, and an empty
	 * list means an adapter with no rows.
	 */
	private List<String> lookup(String text) {
		((EditText) activity.findViewById(R.id.query)).setText(text);
		ListAdapter adapter = ((ListView) activity.findViewById(R.id.list_words)).getAdapter();
		if (adapter == null)
			return null;
		List<String> rows = new ArrayList<>();
		for (int i = 0; i < adapter.getCount(); i++) {
			ModelKata kata = (ModelKata) adapter.getItem(i);
			rows.add(kata.getKata() + "=" + kata.getArti());
		}
		return rows;
	}

	private View speaker(int row) {
		ListView list = (ListView) activity.findViewById(R.id.list_words);
		// Asks the adapter for a new row view, with no view to reuse, so the visibility checked is
		// the one the adapter sets on a fresh row.
		return list.getAdapter().getView(row, null, list).findViewById(R.id.button_say);
	}

	private void answerVoiceCheck(Intent answer) {
		// Consumes the next activity started for a result, so it must run once after start() and
		// before anything else starts one; a null answer stands for a check that returns no data.
		IntentForResult check = shadowOf(activity).getNextStartedActivityForResult();
		shadowOf(activity).receiveResult(check.intent, Activity.RESULT_OK, answer);
	}

	private Intent voices(String... names) {
		// "availableVoices" is the key TextToSpeech.Engine.EXTRA_AVAILABLE_VOICES stands for, so
		// the activity reads this list as the voices found by the check.
		return new Intent().putStringArrayListExtra("availableVoices", new ArrayList<>(Arrays.asList(names)));
	}

	private String text(int id) {
		return activity.getString(id);
	}

	@Test
	public void startInstallsDictionaryShowsScreenAndAsksForVoices() {
		start();
		SQLiteDatabase db = SQLiteDatabase.openDatabase(activity.getDatabasePath("kamusdeid").getPath(), null,
				SQLiteDatabase.OPEN_READONLY);
		// Version 3 is the dictionary the activity keeps; see currentDictionaryIsKept, while
		// version 2 is replaced.
		assertEquals(3, db.getVersion());
		db.close();
		assertEquals(text(R.string.indonesia_jerman_mode),
				((TextView) activity.findViewById(R.id.translation_mode)).getText().toString());
		for (int id : new int[] { R.id.button_swap, R.id.query, R.id.list_words, R.id.adView })
			assertTrue(activity.findViewById(id).isShown());
		IntentForResult check = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(TextToSpeech.Engine.ACTION_CHECK_TTS_DATA, check.intent.getAction());
		assertEquals(MainActivity.VOICE_DATA_CHECK, check.requestCode);
	}

	@Test
	public void lookupJoinsTranslationsInBothDirectionsAndEmptyQueryClears() {
		start();
		// "ru" matches three Indonesian headwords. The two German words for rumah come back as one
		// row, joined with ", ".
		assertEquals(Arrays.asList("ruang=Raum", "rumah=Haus, Heim", "rumput=Gras"), lookup("ru"));
		activity.findViewById(R.id.translation_mode).performClick();
		assertEquals(Arrays.asList("groß=besar, tinggi"), lookup("gro"));
		// A query typed without the umlaut still finds the German headword Tür.
		assertEquals(Arrays.asList("Tür=pintu"), lookup("tur"));
		assertNull(lookup(""));
	}

	@Test
	public void labelAndSwapIconSwitchDirectionAndClearQuery() {
		start();
		// Fills the query and the list first, so the check below proves that switching direction
		// clears both.
		lookup("ru");
		TextView label = (TextView) activity.findViewById(R.id.translation_mode);
		label.performClick();
		assertEquals(MainActivity.JERMAN_INDONESIA_MODE, activity.getTranslationMode());
		assertEquals(text(R.string.jerman_indonesia_mode), label.getText().toString());
		assertEquals("", ((EditText) activity.findViewById(R.id.query)).getText().toString());
		assertNull(((ListView) activity.findViewById(R.id.list_words)).getAdapter());
		activity.findViewById(R.id.button_swap).performClick();
		assertEquals(MainActivity.INDONESIA_JERMAN_MODE, activity.getTranslationMode());
		assertEquals(text(R.string.indonesia_jerman_mode), label.getText().toString());
	}

	@Test
	public void bothVoicesSpeakEachDirectionWithItsEngine() {
		start();
		answerVoiceCheck(voices("deu-DEU", "ita-ITA"));
		// With both voices reported, the activity shows no warning toast.
		assertEquals(0, ShadowToast.shownToastCount());
		lookup("rumah");
		speaker(0).performClick();
		// The speaker reads the translation column with the engine of its language: here German
		// "Haus, Heim", and after the swap Indonesian "rumah".
		assertEquals("Haus, Heim", shadowOf(activity.getTtsJerman()).getLastSpokenText());
		activity.findViewById(R.id.button_swap).performClick();
		lookup("haus");
		View say = speaker(0);
		assertEquals(View.VISIBLE, say.getVisibility());
		say.performClick();
		assertEquals("rumah", shadowOf(activity.getTtsIndonesia()).getLastSpokenText());
	}

	@Test
	public void missingVoiceHidesOnlyItsSpeakerAndWarns() {
		start();
		// Only the German voice is reported, so the activity warns once. The German speaker still
		// works, but the Indonesian one is hidden.
		answerVoiceCheck(voices("deu-DEU"));
		assertEquals(text(R.string.info_bahasa), ShadowToast.getTextOfLatestToast());
		lookup("buku");
		View say = speaker(0);
		assertEquals(View.VISIBLE, say.getVisibility());
		say.performClick();
		assertEquals("Buch", shadowOf(activity.getTtsJerman()).getLastSpokenText());
		activity.findViewById(R.id.button_swap).performClick();
		lookup("buch");
		assertEquals(View.GONE, speaker(0).getVisibility());
	}

	@Test
	public void noVoiceAnswerWarnsAndHidesSpeaker() {
		start();
		// Without any answer data, the activity treats both voices as missing, warns, and hides
		// the speaker.
		answerVoiceCheck(null);
		assertEquals(text(R.string.info_bahasa), ShadowToast.getTextOfLatestToast());
		lookup("buku");
		assertEquals(View.GONE, speaker(0).getVisibility());
	}

	@Test
	public void initSetsBothLanguagesOrWarnsOnError() {
		start();
		// Calling the German engine's init listener is enough to set the languages of both
		// engines, so both engines share a single init listener.
		TextToSpeech.OnInitListener init = shadowOf(activity.getTtsJerman()).getOnInitListener();
		init.onInit(TextToSpeech.SUCCESS);
		assertEquals(new Locale("de", "DE"), shadowOf(activity.getTtsJerman()).getCurrentLanguage());
		assertEquals(new Locale("it", "IT"), shadowOf(activity.getTtsIndonesia()).getCurrentLanguage());
		init.onInit(TextToSpeech.ERROR);
		assertEquals(text(R.string.tts_initialization), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void menuOpensAboutWithItsText() {
		start();
		shadowOf(activity).clickMenuItem(R.id.action_tentang);
		Intent about = shadowOf(activity).getNextStartedActivity();
		assertEquals(AboutActivity.class.getName(), about.getComponent().getClassName());
		AboutActivity screen = Robolectric.buildActivity(AboutActivity.class, about).setup().get();
		// AboutActivity's content view is the only child of android.R.id.content.
		TextView shown = (TextView) ((ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0);
		assertEquals(screen.getString(R.string.tentang_isi), shown.getText().toString());
	}

	@Test
	public void firstBackWarnsSecondBackCloses() {
		start();
		// The first back press only shows a confirmation toast. The second one finishes the
		// activity.
		activity.onBackPressed();
		assertEquals(text(R.string.confirmation), ShadowToast.getTextOfLatestToast());
		assertFalse(activity.isFinishing());
		activity.onBackPressed();
		assertTrue(activity.isFinishing());
	}

	private List<String> startOverInstalled(int version) {
		File path = RuntimeEnvironment.getApplication().getDatabasePath("kamusdeid");
		// A fresh Robolectric application may not have a databases folder yet, so the folder is
		// created before the file is opened.
		path.getParentFile().mkdirs();
		SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(path, null);
		db.execSQL("CREATE TABLE kata (kata_idn TEXT, kata_de TEXT, kata_normal TEXT)");
		db.execSQL("INSERT INTO kata VALUES ('lama', 'alt', 'alt')");
		db.setVersion(version);
		db.close();
		start();
		// The lookup runs in the default Indonesian-to-German direction, so a kept file returns
		// its single row as "lama=alt".
		return lookup("lama");
	}

	@Test
	public void oldDictionaryIsReplaced() {
		// The version 2 file is replaced, so the adapter is set but has no rows for "lama", while
		// the bundled "rumah" is found.
		assertEquals(0, startOverInstalled(2).size());
		assertEquals(1, lookup("rumah").size());
	}

	@Test
	public void currentDictionaryIsKept() {
		assertEquals(Arrays.asList("lama=alt"), startOverInstalled(3));
	}

	@Test
	public void destroyShutsBothEnginesDown() {
		start();
		// After destroy, both engines must report that they were stopped and shut down.
		controller.destroy();
		assertTrue(shadowOf(activity.getTtsJerman()).isStopped());
		assertTrue(shadowOf(activity.getTtsJerman()).isShutdown());
		assertTrue(shadowOf(activity.getTtsIndonesia()).isStopped());
		assertTrue(shadowOf(activity.getTtsIndonesia()).isShutdown());
	}
}
