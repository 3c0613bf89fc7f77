/*
 * Binds agenda rows through SimpleAdapter, then colours each one from the "lstatus" value in its
 * row map, using the list kept from the constructor.
 */
package com.example.glosik;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SimpleAdapter;

import java.util.List;
import java.util.Map;

/**
 * Lista porządku obrad: tło wiersza według "lstatus" pozycji
 * (1 = w trakcie, 2 = zakończona, inny = zaplanowana).
 */
public class SpecjalnyAdapterKolor extends SimpleAdapter {

	private List<? extends Map<String, ?>> dane;

	public SpecjalnyAdapterKolor(Context context, List<? extends Map<String, ?>> data, int resource, String[] from, int[] to) {
		super(context, data, resource, from, to);
		dane = data;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View wiersz = super.getView(position, convertView, parent);
		Object lstatus = dane.get(position).get("lstatus");
		int kolor = R.color.kremowy;
		// Status is compared as a String, so "1" gives green and "2" grey, while a missing key or
		// a non-String value keeps the cream default.
		if ("1".equals(lstatus)) kolor = R.color.zielony;
		if ("2".equals(lstatus)) kolor = R.color.szary;
		wiersz.setBackgroundColor(wiersz.getResources().getColor(kolor));
		return wiersz;
	}
}
