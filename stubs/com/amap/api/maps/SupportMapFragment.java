/*
 * Stand-in for the map SDK's SupportMapFragment (the map SDK is not served as a usable jar): a
 * support-v4 Fragment whose view is the stand-in AMap's plain view (no map tiles are drawn).
 */
package com.amap.api.maps;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class SupportMapFragment extends Fragment {
    private AMap map;

    public AMap getMap() {
        if (map == null) {
            map = new AMap();
        }
        return map;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return getMap().createView(inflater.getContext());
    }
}
