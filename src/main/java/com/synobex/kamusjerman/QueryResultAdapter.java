/*
 * Draws each ModelKata as a row showing the word, its meaning and a speak button. The adapter
 * casts its context to MainActivity, so it works only when built from that activity. Rows are
 * reused through a ViewHolder kept in each view's tag. The button is visible only when the current
 * mode's target language is flagged as available, and a click speaks the meaning with the engine
 * chosen by the mode at that moment.
 */
package com.synobex.kamusjerman;

import android.content.Context;
import android.speech.tts.TextToSpeech;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.TextView;

import java.util.ArrayList;

public class QueryResultAdapter extends ArrayAdapter<ModelKata> {

	private Context mContext;
	/**
	 * This is the same list given to super; getView reads rows from it directly.
	 */
	private ArrayList<ModelKata> mObjects;

	public QueryResultAdapter(Context context, ArrayList<ModelKata> objects) {
		super(context, R.layout.row, objects);
		mContext = context;
		mObjects = objects;
	}

	/**
	 * Cache of a row's child views, stored as its tag so that reused rows skip findViewById.
	 */
	static class ViewHolder {
		TextView kata;
		TextView arti;
		ImageButton speak;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;

		// Inflates only when the list has no view to reuse.
		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(
					Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.row, parent, false);

			viewHolder = new ViewHolder();

			viewHolder.kata = (TextView) convertView.findViewById(R.id.row_text_kata);
			viewHolder.arti = (TextView) convertView.findViewById(R.id.row_text_arti);
			viewHolder.speak = (ImageButton) convertView.findViewById(R.id.button_say);
			convertView.setTag(viewHolder);
		} else
			viewHolder = (ViewHolder) convertView.getTag();

		final ModelKata kata = mObjects.get(position);
		// This cast throws ClassCastException if the adapter was built with any other context.
		final MainActivity context = (MainActivity) mContext;

		if (kata != null) {
			viewHolder.kata.setText(kata.getKata());
			viewHolder.arti.setText(kata.getArti());
		}

		int translationMode = context.getTranslationMode();

		// Visibility is set on every bind because a reused row keeps the state it had before; the
		// two checks cover the two modes.
		if (translationMode == MainActivity.JERMAN_INDONESIA_MODE) {
			if (context.speakIndonesiaEnabled())
				viewHolder.speak.setVisibility(View.VISIBLE);
			else
				viewHolder.speak.setVisibility(View.GONE);
		}

		if (translationMode == MainActivity.INDONESIA_JERMAN_MODE) {
			if (context.speakJermanEnabled())
				viewHolder.speak.setVisibility(View.VISIBLE);
			else
				viewHolder.speak.setVisibility(View.GONE);
		}

		// Setting a new listener on each bind replaces the reused row's old one, so a click acts
		// on this row's kata.
		viewHolder.speak.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String kataArti = kata.getArti();

				// The mode is read at click time; QUEUE_FLUSH cuts off anything the engine is
				// still saying.
				if (context.getTranslationMode() == MainActivity.JERMAN_INDONESIA_MODE) {
					context.getTtsIndonesia().speak(kataArti, TextToSpeech.QUEUE_FLUSH, null);
				} else {
					context.getTtsJerman().speak(kataArti, TextToSpeech.QUEUE_FLUSH, null);
				}
			}
		});
		return convertView;
	}
}
