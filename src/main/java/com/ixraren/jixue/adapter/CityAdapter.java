/*
 * Lists city names from a list of pairs and marks at most one row as selected with an icon. Only
 * the first element of each pair is read here, as the shown name. The selection is a single index,
 * set directly or found by name. Neither setter calls notifyDataSetChanged, so the caller must
 * refresh the list to see the change.
 */
package com.ixraren.jixue.adapter;

import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixraren.jixue.activity.TupoApp;
import com.ixraren.xuetuan.AppResources;

import java.util.ArrayList;

public class CityAdapter extends BaseAdapter {

    private ArrayList<Pair<String, String>> cities;
    /**
     * -1 matches no position, so no row shows the selected icon until a selection is made.
     */
    private int selectedPosition = -1;
    
    public CityAdapter(ArrayList<Pair<String, String>> cities) {
        this.cities = cities;
    }
    
    @Override
    public int getCount() {
        return cities.size();
    }

    @Override
    public Object getItem(int position) {
        return cities.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        
        View view = null;
        
        CityHolder holder;
        if (convertView == null) {
            // Inflated from the application context with no parent; the holder goes into the tag
            // so recycled rows can find it again.
            view = LayoutInflater.from(TupoApp.appContext).inflate(AppResources.Layout.list_city_item, null);
            holder = new CityHolder(view);
            view.setTag(holder);
        } else {
            view = convertView;
            holder = (CityHolder) view.getTag();
        }
        
        holder.getNameView().setText(cities.get(position).first);
        // Both branches are needed: a recycled row may still show the icon state it had for
        // another city.
        if (position == selectedPosition) {
            holder.getSelectedIcon().setVisibility(View.VISIBLE);
        } else {
            holder.getSelectedIcon().setVisibility(View.GONE);
        }
        
        return view;
    }

    /**
     * Finds each child view lazily on the first getter call and caches it, so each lookup runs
     * once per inflated row.
     */
    private class CityHolder {
        
        public View itemView;
        public TextView nameView;
        public ImageView selectedIcon;
        
        public CityHolder(View view) {
            this.itemView = view;
        }
        
        public TextView getNameView() {
            if (nameView == null) {
                nameView = (TextView) itemView.findViewById(AppResources.Id.city);
            }
            return nameView;
        }
        
        public ImageView getSelectedIcon() {
            if (selectedIcon == null) {
                selectedIcon = (ImageView) itemView.findViewById(AppResources.Id.selected);
            }
            return selectedIcon;
        }
        
    }
    
    public void setSelectedPosition(int position) {
        this.selectedPosition = position;
    }
    
    public void selectCity(String cityName) {
        // The loop does not stop at a match, so with duplicate names the last one wins. A name
        // with no match leaves the earlier selection in place.
        for (int i = 0; i < cities.size(); i++) {
            if (cities.get(i).first.equals(cityName)) {
                this.selectedPosition = i;
            }
        }
    }
    
}
