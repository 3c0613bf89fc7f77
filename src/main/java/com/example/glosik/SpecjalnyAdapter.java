/*
 * Lets SimpleAdapter bind each row as usual, then sets the row background from that row's own data
 * map, read by position from the list kept at construction.
 */
package com.example.glosik;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SimpleAdapter;

import java.util.List;
import java.util.Map;

/**
 * Lista odpowiedzi pytania, oznaczona jak w Pytanie.Pokaz_odpowiedzi: poprawna na zielono,
 * wybrana błędna na czerwono.
 */
public class SpecjalnyAdapter extends SimpleAdapter {

	private List<? extends Map<String, ?>> dane;

	public SpecjalnyAdapter(Context context, List<? extends Map<String, ?>> data, int resource, String[] from, int[] to) {
		super(context, data, resource, from, to);
		dane = data;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View wiersz = super.getView(position, convertView, parent);
		Map<String, ?> map = dane.get(position);
		// The last branch resets rows recycled through convertView, which may still carry an
		// earlier green or red; null or missing keys also land there.
		if ("POPRAWNA".equals(map.get("poprawnie"))) wiersz.setBackgroundColor(0xFF00FF00);
		else if ("X".equals(map.get("wlacz"))) wiersz.setBackgroundColor(Color.parseColor("#ff6254"));
		else wiersz.setBackgroundColor(Color.TRANSPARENT);
		return wiersz;
	}
}
