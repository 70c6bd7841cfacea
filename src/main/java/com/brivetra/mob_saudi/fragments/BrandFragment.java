/*
 * Shows six brand logos and the saved last-update text, and opens the model list for whichever
 * logo is tapped. onViewCreated reads the default shared preferences and gives all six logos one
 * shared click listener. That listener calls selectBrand after a spin animation, or straight away
 * on older systems. selectBrand passes the choice through the activity's selectedTitle field,
 * which ModelListFragment reads when its view is created, so the field is set before the replace
 * transaction is committed.
 */
package com.brivetra.mob_saudi.fragments;

import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.brivetra.mob_saudi.MainActivity;
import com.brivetra.mob_saudi.R;

public class BrandFragment extends Fragment {
    SharedPreferences preferences;
    /**
     * Host activity, cast in onViewCreated; it carries selectedTitle, which the list screen reads.
     */
    MainActivity mainActivity;
    TextView lastUpdateView;
    ImageView sonyImage, htcImage, samsungImage, lenovoImage, appleImage, huaweiImage;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        return inflater.inflate(R.layout.fragment_news, container, false);

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The cast assumes the host is always MainActivity; any other host throws
        // ClassCastException here.
        mainActivity = (MainActivity) getActivity();
        mainActivity.setTitle(getString(R.string.app_name));


        preferences = PreferenceManager.getDefaultSharedPreferences(view.getContext());
        lastUpdateView = view.findViewById(R.id.tv_lastupdate);

        // When no "date_update" value has been saved yet, the label keeps its layout text.
        if (preferences.getString("date_update", null) != null) {
            lastUpdateView.setText(preferences.getString("date_update", null));
        }
        // One listener serves every logo and tells them apart only by the tapped view's id.
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(final View view) {

             // rotate the logo before opening the brand (SDK 16 and above)
             if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {


                 // withEndAction needs API 16, which is why older versions skip the spin. The
                 // rotation is an absolute target of 1000 degrees, so a logo already at 1000 shows
                 // no spin but still runs the end action after 500 ms.
                 view.animate().rotation(1000)
                         .setDuration(500)
                         .withEndAction(new Runnable() {
                             public void run() {

                                 selectBrand(view.getId());
                             }
                         });
             } else {

               selectBrand(view.getId());
             }
            }
        };

        sonyImage = view.findViewById(R.id.img_sony);
        htcImage = view.findViewById(R.id.img_htc);
        samsungImage = view.findViewById(R.id.img_sansung);
        lenovoImage = view.findViewById(R.id.img_lenovo);
        appleImage = view.findViewById(R.id.img_apple);
        huaweiImage = view.findViewById(R.id.img_huawei);

        sonyImage.setOnClickListener(listener);
        htcImage.setOnClickListener(listener);
        samsungImage.setOnClickListener(listener);
        lenovoImage.setOnClickListener(listener);
        appleImage.setOnClickListener(listener);
        huaweiImage.setOnClickListener(listener);


    }

    /**
     * Maps a logo id to a brand string stored in mainActivity.selectedTitle. Each string must
     * match the text in the PhoneModel brand exactly, including case, because the list filter uses
     * a plain contains check. An id with no case leaves fragment null and nothing opens.
     */
    private void selectBrand(int id) {
        ModelListFragment fragment = null;
        switch (id) {
            case R.id.img_sony:
                mainActivity.selectedTitle = "Sony";
                fragment = new ModelListFragment();
                break;
            case R.id.img_htc:
                mainActivity.selectedTitle = "HTC";
                fragment = new ModelListFragment();
                break;
            case R.id.img_sansung:
                mainActivity.selectedTitle = "SAMSUNG";
                fragment = new ModelListFragment();
                break;
            case R.id.img_lenovo:
                mainActivity.selectedTitle = "Lenovo";
                fragment = new ModelListFragment();
                break;
            case R.id.img_apple:
                mainActivity.selectedTitle = "Apple";

                fragment = new ModelListFragment();
                break;
            case R.id.img_huawei:
                mainActivity.selectedTitle = "Huawei";
                fragment = new ModelListFragment();
                break;


        }

        if (fragment != null) {
            try {
                // Replaces the brand screen in content_frame without adding it to the back stack.
                // getFragmentManager returns null once the fragment is detached, for example if it
                // is removed while the spin runs, and the catch below absorbs that
                // NullPointerException.
                getFragmentManager().beginTransaction().replace(R.id.content_frame, new ModelListFragment()).commit();

            } catch (NullPointerException e) {
                e.printStackTrace();
            }
        }
    }
}
