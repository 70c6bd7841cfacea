/*
 * Lists the phone models of the brand picked on the brand screen. onViewCreated takes the brand
 * from the activity's selectedTitle and the full list from activity.prices. It copies the matching
 * entries into models and hands them to a PriceAdapter in a vertical RecyclerView, so both
 * activity fields must be filled before this view is created.
 */
package com.brivetra.mob_saudi.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.brivetra.mob_saudi.MainActivity;
import com.brivetra.mob_saudi.PhoneModel;
import com.brivetra.mob_saudi.PriceAdapter;
import com.brivetra.mob_saudi.R;

import java.util.ArrayList;

public class ModelListFragment extends Fragment {
    ArrayList<PhoneModel> models;
    MainActivity activity;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_main, container, false);


    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        activity = (MainActivity) getActivity();
        activity.setTitle(activity.selectedTitle);
        models = new ArrayList<>();

        // keep only the models of the selected brand
        for (int i = 0; i < activity.prices.size(); i++) {
            // This is a case-sensitive substring match: with selectedTitle "Apple", a brand of
            // "Apple iPhone" is kept but "apple" is not. When nothing matches, the adapter gets an
            // empty list.
            if (activity.prices.get(i).getBrand().contains(activity.selectedTitle)) {
                models.add(activity.prices.get(i));
            }
        }


        RecyclerView recyclerView = view.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(view.getContext()));

        PriceAdapter adapter = new PriceAdapter(models, view.getContext());
        recyclerView.setVerticalScrollBarEnabled(true);
        recyclerView.setAdapter(adapter);

    }
}
