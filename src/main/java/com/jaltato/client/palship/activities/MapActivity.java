package com.jaltato.client.palship.activities;

import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.jaltato.client.palship.LocaleChangeSupportActivityBase;
import com.jaltato.client.palship.models.GetDriverLocationsResponse;
import com.jaltato.client.palship.models.server.side.models.ServerLatLng;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Shows the delivery destinations it is handed, one row a point in the server's order. No map SDK
 * works here, so the points are listed rather than drawn on a map.
 */
public class MapActivity extends LocaleChangeSupportActivityBase {

    public static final String PARAM_PACKAGES_LOCATIONS = "MapActivity.PARAM_PACKAGES_LOCATIONS";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        GetDriverLocationsResponse locations = (GetDriverLocationsResponse) getIntent().getSerializableExtra(PARAM_PACKAGES_LOCATIONS);
        List<String> destinations = new ArrayList<>();
        for (List<ServerLatLng> route : locations.getItems()) {
            for (ServerLatLng point : route) {
                destinations.add(String.format(Locale.ENGLISH, "%d. %.5f, %.5f", destinations.size() + 1, point.getLat(), point.getLng()));
            }
        }
        ListView destinationsListView = new ListView(this);
        destinationsListView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, destinations));
        setContentView(destinationsListView);
    }
}
