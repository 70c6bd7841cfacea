/*
 * Binds a list of PhoneModel entries to rows showing name, price, an optional note and a cached
 * picture. Pictures live in app-private storage under a name derived from each model's image URL:
 * bindRow decodes the file when it exists, otherwise clears the view and, with a network, starts
 * an ImageDownloadTask that fetches, saves and then paints the picture. Each image view's tag
 * carries the URL it was last bound to, so a download finishing after the row was reused leaves it
 * alone. Tapping a row opens a dialog with that model's details and a button that opens its web
 * page.
 */
package com.brivetra.mob_saudi;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.preference.PreferenceManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.List;

public class PriceAdapter extends RecyclerView.Adapter {

    /**
     * Indexed directly by adapter positions in bindRow and in the row click handler.
     */
    private List<PhoneModel> items;
    private Context context;

    public PriceAdapter(List<PhoneModel> models, Context context) {
        super();
        this.items = models;
        this.context = context;
    }

    /**
     * Returns null when the file cannot be opened or decoded, and bindRow passes that straight to
     * setImageBitmap.
     */
    private Bitmap loadBitmap(Context context, String picName) {
        Bitmap bitmap = null;
        FileInputStream fis;
        try {
            fis = context.openFileInput(picName);
            bitmap = BitmapFactory.decodeStream(fis);
            fis.close();
        } catch (Exception e) {
            Log.d("saveImage", "Exception 3, Something went wrong!");
            e.printStackTrace();
        }
        return bitmap;
    }

    /**
     * Takes the last path segment and drops its final four characters, so "phones/abc.jpg" gives
     * "abc"; callers append ".PNG" for the stored file. The last segment needs at least four
     * characters.
     */
    private String fileNameFromUrl(String url) {
        String[] splitUrl = url.split("/");
        Log.d("urlis", splitUrl[splitUrl.length - 1].substring(0, splitUrl[splitUrl.length - 1].length() - 4));
        return splitUrl[splitUrl.length - 1].substring(0, splitUrl[splitUrl.length - 1].length() - 4);
    }

    // bitmap is the downloaded image, fileName is the name it is stored under
    private void saveBitmap(Context context, Bitmap bitmap, String fileName) {
        // Writes a full-quality PNG in private mode, replacing any older file of the same name;
        // failures are only logged.
        try (FileOutputStream fos = context.openFileOutput(fileName, Context.MODE_PRIVATE)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
        } catch (Exception e) {
            Log.d("saveImage", "Exception 2, Something went wrong!");
            e.printStackTrace();
        }
    }

    /**
     * Same test as in MainActivity: any CONNECTED network from API 21, otherwise a connected WIFI
     * or MOBILE network.
     */
    private boolean isNetworkAvailable(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

            Network[] networks;
            networks = connectivityManager.getAllNetworks();
            NetworkInfo networkInfo;
            for (Network mNetwork : networks) {
                networkInfo = connectivityManager.getNetworkInfo(mNetwork);
                if (networkInfo.getState().equals(NetworkInfo.State.CONNECTED)) {

                    return true;
                }
            }
        } else {
            NetworkInfo[] info = connectivityManager.getAllNetworkInfo();
            for (NetworkInfo anInfo : info) {
                if (anInfo.getTypeName().equalsIgnoreCase("WIFI"))
                    if (anInfo.isConnected()) {
                        return true;
                    }
                if (anInfo.getTypeName().equalsIgnoreCase("MOBILE"))
                    if (anInfo.isConnected()) {
                        return true;
                    }
            }
        }
        return false;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public PriceViewHolder createRowHolder(ViewGroup parent, int viewType) {
        View row = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row, parent, false);
        return new PriceViewHolder(row);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        bindRow((PriceViewHolder) viewHolder, position);
    }

    public void bindRow(PriceViewHolder viewHolder, int position) {

        PhoneModel phoneModel = items.get(position);
        viewHolder.nameView.setText(phoneModel.getName());
        // The note is hidden when it contains "null" or "NEW" or has fewer than 2 characters, so
        // "" and "X" are hidden while "Dual SIM" shows. Visibility is set in both branches because
        // a recycled row keeps its previous setting.
        if (phoneModel.getAdditional().contains("null") || phoneModel.getAdditional().contains("NEW") || phoneModel.getAdditional().length() < 2) {
            viewHolder.additionalView.setVisibility(View.GONE);
        } else {
            viewHolder.additionalView.setText(phoneModel.getAdditional());
            viewHolder.additionalView.setVisibility(View.VISIBLE);
        }
        viewHolder.priceView.setText(phoneModel.getPrice());
        // set image
        File file = context.getFileStreamPath(fileNameFromUrl(phoneModel.getImageUrl()) + ".PNG");
        // A download paints the view only while it is still tagged with the same image URL.
        viewHolder.imageView.setTag(phoneModel.getImageUrl());
        // More than 10 bytes is required, so an empty file left by a failed save counts as missing
        // and the picture is fetched again.
        if (file.exists() && file.length() > 10) {

            viewHolder.imageView.setImageBitmap(loadBitmap(context, fileNameFromUrl(phoneModel.getImageUrl()) + ".PNG"));

        } else {
            // A recycled row drops the image of its previous model; offline with no cached file,
            // it stays empty.
            viewHolder.imageView.setImageDrawable(null);
            if (isNetworkAvailable(context)) {
                // A new task starts on every bind without a cached file; several can run for one
                // view, and the tag check decides which one paints.
                ImageDownloadTask downImage = new ImageDownloadTask(viewHolder.imageView);
                downImage.execute(phoneModel.getImageUrl());
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createRowHolder(parent, viewType);
    }

    private class ImageDownloadTask extends AsyncTask<String, Void, Bitmap> {
        private String logTag = "DownloadImage";
        ImageView imageView;
        String imageUrl;

        private ImageDownloadTask(ImageView imageView) {
            this.imageView = imageView;
        }

        /**
         * Records the URL for showBitmap before fetching; any failure in opening or decoding gives
         * null.
         */
        private Bitmap downloadBitmap(String url) {
            imageUrl = url;
            Bitmap bitmap = null;
            InputStream iS;
            try {
                // The image URL in the data is a relative path joined to the "img_url" base.
                iS = new URL(PreferenceManager.getDefaultSharedPreferences(context).getString("img_url", "https://www.mobolist.com/mobiles-img/") + url).openStream();
                bitmap = BitmapFactory.decodeStream(iS);
                iS.close();
            } catch (Exception e) {
                Log.d(logTag, "Exception 1, Something went wrong!");
                e.printStackTrace();
            }
            return bitmap;

        }

        @Override
        protected Bitmap doInBackground(String... args) {
            // Only the first argument is read.
            return downloadBitmap(args[0]);
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            showBitmap(bitmap);
        }

        /**
         * The file name is derived from the same URL that bindRow uses, so the saved image is
         * found on the next bind. A null bitmap still clears the view, and its failed save is
         * retried later. A row rebound to another model meanwhile is left to that model.
         */
        protected void showBitmap(Bitmap bitmap) {
            // save bitmap to internal storage
            String fName = fileNameFromUrl(imageUrl);
            saveBitmap(context, bitmap, fName + ".PNG");
            if (imageUrl.equals(imageView.getTag())) {
                imageView.setImageBitmap(bitmap);
            }
        }
    }

    /**
     * Looks up the four row views once, so bindRow sets them without searching the layout again.
     */
    class PriceViewHolder extends RecyclerView.ViewHolder {
        TextView nameView;
        TextView additionalView;
        TextView priceView;
        ImageView imageView;

        PriceViewHolder(View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.row_name);
            additionalView = itemView.findViewById(R.id.row_additional);
            priceView = itemView.findViewById(R.id.row_price);
            imageView = itemView.findViewById(R.id.row_imageview);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Inflated without a parent because the dialog supplies its own container.
                    View dialogLayout = LayoutInflater.from(v.getContext()).inflate(R.layout.dialog_mobile, null);
                    AlertDialog.Builder ad = new AlertDialog.Builder(v.getContext());
                    ad.setView(dialogLayout);
                    ad.setCancelable(true);
                    ad.setPositiveButton("ok", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();
                        }
                    });
                    AlertDialog dialog = ad.create();
                    TextView infoName = dialogLayout.findViewById(R.id.tvinfo_name);
                    TextView infoSize = dialogLayout.findViewById(R.id.textView_info_size);
                    TextView infoCamera = dialogLayout.findViewById(R.id.textView_info_camera);
                    TextView infoRam = dialogLayout.findViewById(R.id.textView_info_ram);
                    TextView infoBattery = dialogLayout.findViewById(R.id.textView_info_battery);
                    Button urlButton = dialogLayout.findViewById(R.id.btninfo_size);
                    // Every field, and the link opened by the button at tap time, reads items at
                    // the index getAdapterPosition() returns when each line runs.
                    infoName.setText(items.get(getAdapterPosition()).getName());
                    infoSize.setText(items.get(getAdapterPosition()).getInfoSize());
                    infoCamera.setText(items.get(getAdapterPosition()).getInfoCamera());
                    infoRam.setText(items.get(getAdapterPosition()).getInfoRam());
                    infoBattery.setText(items.get(getAdapterPosition()).getInfoBattery());
                    urlButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The stored path is appended to a fixed site address, and the page
                            // opens through the adapter's context.
                            Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.gsmarena.com/" + items.get(getAdapterPosition()).getGsmarenaUrl()));
                            context.startActivity(browserIntent);
                        }
                    });
                    dialog.show();
                }
            });
        }
    }
}
