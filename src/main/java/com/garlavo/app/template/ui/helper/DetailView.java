/*
 * Wraps the four views of a detail layout and fills them from strings the caller supplies, loading
 * the image through the shared Volley queue. The host screen forwards its options-menu callbacks
 * here: onCreateOptionsMenu adds the share item, and onOptionsItemSelected builds the share intent
 * from the program data passed in. RequestManager must be initialized before a DetailView is
 * built, since the image loader takes its queue at construction.
 */
package com.garlavo.app.template.ui.helper;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.garlavo.app.template.R;
import com.garlavo.common.volley.RequestManager;
import com.garlavo.engine.application.util.DateUtil;

import java.util.Date;
import java.util.Locale;

/**
 * Binds a program's title, date, description and image to the detail layout, and shares it.
 */
public class DetailView {
    private final Activity activity;
    private final TextView title;
    private final TextView date;
    private final TextView description;
    private final NetworkImageView image;

    /**
     * Images go through the app's Volley queue; nothing is cached in memory.
     */
    private final ImageLoader imageLoader = new ImageLoader(RequestManager.getInstance().getRequestQueue(),
            new ImageLoader.ImageCache() {
                // Returning null means every image goes to the request queue, since there is never
                // an in-memory hit.
                @Override
                public Bitmap getBitmap(String url) {
                    return null;
                }

                @Override
                public void putBitmap(String url, Bitmap bitmap) {
                }
            });

    /**
     * Looks the views up once; the layout must contain all four ids, or the setters hit a null
     * view.
     */
    public DetailView(View rootView, Activity activity) {
        this.activity = activity;
        title = (TextView) rootView.findViewById(R.id.detail_title);
        date = (TextView) rootView.findViewById(R.id.detail_date);
        description = (TextView) rootView.findViewById(R.id.detail_description);
        image = (NetworkImageView) rootView.findViewById(R.id.detail_image);
    }

    public void setTitle(String text) {
        title.setText(text);
    }

    public void setDate(String text) {
        date.setText(text);
    }

    public void setDescription(String text) {
        description.setText(text);
    }

    public void setImageUrl(String url) {
        // NetworkImageView starts the load itself through the loader above and replaces any
        // earlier load when the URL changes.
        image.setImageUrl(url, imageLoader);
    }

    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.detail_share, menu);
    }

    /**
     * The share item opens a chooser of an ACTION_SEND with the name, link, date and image URL.
     */
    public boolean onOptionsItemSelected(MenuItem item, String pageName, String name, String link, Date releaseDate,
                                         String imageUrl) {
        // Returning false lets the host handle every item other than share.
        if (item.getItemId() != R.id.menu_share) {
            return false;
        }
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType("text/plain");
        send.putExtra(Intent.EXTRA_SUBJECT, name);
        // Lines are name, link, date and image URL. A null date leaves an empty line, while other
        // null parts are written as the text "null" by string concatenation.
        send.putExtra(Intent.EXTRA_TEXT, name + "\n" + link + "\n"
                + (releaseDate == null ? "" : DateUtil.format(releaseDate, "yyyy-MM-dd", Locale.getDefault()))
                + "\n" + imageUrl);
        // The chooser title comes from the share string resource, and it lists the apps that
        // accept plain text.
        activity.startActivity(Intent.createChooser(send, activity.getString(R.string.share)));
        return true;
    }
}
