/*
 * A reading screen for a list of text items (name, description, optional image), loaded either
 * from the favorites database or from the main database by book number. onCreate opens both
 * databases, picks the list and shows the item at the position passed in the intent. The
 * next/previous buttons move that position and call LoadData to refresh the text, title, image and
 * favorite icon. Menu actions toggle favorites, day/night colors, auto-scroll, text size and
 * speed, sharing and bookmarking. All of these read and write the same SharedPreferences file.
 * Banner and interstitial ads are loaded alongside.
 */
package com.syretro.bhagavadgeetagujarati.musicservice;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.method.ScrollingMovementMethod;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.syretro.bhagavadgeetagujarati.R;
import com.syretro.bhagavadgeetagujarati.Utils.DBHelperDatabase;
import com.syretro.bhagavadgeetagujarati.Utils.DBHelperFavorites;
import com.syretro.bhagavadgeetagujarati.Utils.JsonUtils;
import com.syretro.bhagavadgeetagujarati.VerticalMarqueeTextView;
import com.syretro.bhagavadgeetagujarati.item.ItemDeatil;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Timer;

import me.drakeet.materialdialog.MaterialDialog;

public class Songplaynew extends AppCompatActivity  {

    AdView adView;
    final Context context = this;
    /**
     * pos is the index into listdata of the item on screen, and length is the list size. A bookno
     * of 0 selects the favorites list instead of a book.
     */
    int length, bookno, pos;
    Button btnClosePopup;
    SharedPreferences sp;
    SharedPreferences.Editor editor;
    Typeface tf;
    TextView TextViewNewFont;
    ImageView pose, img_prev, img_next;
    InterstitialAd mInterstitialAd;

    RelativeLayout parent;
    /**
     * autoscrollflag is 0 while the marquee is paused and 1 while it runs; speed mirrors the
     * "textspeed" preference while the zoom dialog is open.
     */
    int speed = 0, autoscrollflag = 0;
    String title;
    private VerticalMarqueeTextView tvChapterDec;
    ArrayList<ItemDeatil> listdata;
    DBHelperFavorites db;
    DBHelperDatabase dbhelper;
    private Timer progressRefresher;
    private Menu menu;
    /**
     * Holds the same 0/1 value that is stored as a string under the "daynightmode" preference.
     */
    int daynightmode = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mp3play);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // The same typeface is used for both the toolbar title and the body text.
        tf = Typeface.createFromAsset(getAssets(), "shruti.ttf");
        sp = getSharedPreferences(getString(R.string.pref), Context.MODE_PRIVATE);
        TextViewNewFont = toolbar.findViewById(R.id.tootlbar_title);
        TextViewNewFont.setTypeface(tf);
        adView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);

        // The banner request is sent either way; only its visibility depends on the network check.
        if (JsonUtils.isNetworkAvailable(Songplaynew.this)) {
            adView.setVisibility(View.VISIBLE);
        } else {
            adView.setVisibility(View.GONE);
        }

        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId(getString(R.string.interstialid));
        // Reloads after each close, so that a later back press can find a loaded ad.
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                requestNewInterstitial();
            }
        });
        requestNewInterstitial();
        img_next = findViewById(R.id.img_next);
        img_prev = findViewById(R.id.img_prev);
        pose = findViewById(R.id.pose_img);
        Display display = getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        // Sizes the image to the screen height divided by 2.5, truncated; a 2000 px tall display
        // gives an 800 px high image.
        int y = (int) (size.y / 2.5);
        pose.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, y));
        db = new DBHelperFavorites(this);
        dbhelper = new DBHelperDatabase(this);
        pos = getIntent().getIntExtra("pos", 0);
        bookno = getIntent().getIntExtra("Bookno", 0);

        // Both databases are created before being opened. An IOException is only logged, and
        // opening is still attempted afterwards.
        try {
            dbhelper.createDataBase();
            db.createDataBase();
        } catch (IOException e) {
            e.printStackTrace();
        }
        dbhelper.openDataBase();
        db.openDataBase();

        // The book number is passed to the query as a string. listdata is not queried again while
        // the activity lives, so length stays fixed.
        if(bookno==0){
            listdata = db.getAllFavData();
        }else {
            listdata = dbhelper.getAllRecipesData("" + bookno);
        }
        length = listdata.size();
        parent = findViewById(R.id.parent);
        tvChapterDec = findViewById(R.id.tvChapDesc);
        tvChapterDec.setMovementMethod(new ScrollingMovementMethod());
        // The marquee starts paused; only the toggle_btn menu action resumes it.
        tvChapterDec.pauseMarquee();
        tvChapterDec.setTypeface(tf);
        tvChapterDec.setTextSize(sp.getInt("textsize", 20));
        // A higher stored speed gives a lower duration: the default 50 gives 50, and 80 gives 20.
        // The zoom dialog's speed slider writes the same preference.
        tvChapterDec.setDuration(100 - sp.getInt("textspeed", 50));
        progressRefresher = new Timer();
        //set Data
        tvChapterDec.setText(listdata.get(pos).getDescription());
        title = listdata.get(pos).getName();
        TextViewNewFont.setText(title);

        // An image name of "C1" or "" hides the image. Any other name is looked up as a drawable
        // resource by that name.
        if (listdata.get(pos).getImage().equals("C1") || listdata.get(pos).getImage().equals("")) {
            pose.setVisibility(View.GONE);
        } else {
            int resID = getResources().getIdentifier(listdata.get(pos).getImage(), "drawable", getPackageName());
            pose.setImageResource(resID);
        }

        img_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clamps at the last index with a toast. With length 18 and pos 17, pos stays 17
                // and LoadData still runs again.
                if (pos < length - 1) {
                    pos = pos + 1;
                } else {
                    pos = length - 1;
                    Toast.makeText(Songplaynew.this, "Last chapter", Toast.LENGTH_SHORT).show();
                }
                LoadData();
            }
        });

        img_prev.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Mirrors the next button: at index 0 the position stays 0, a toast is shown and
                // the screen is reloaded.
                if (pos > 0) {
                    pos = pos - 1;
                } else {
                    pos = 0;
                    Toast.makeText(Songplaynew.this, "First chapter", Toast.LENGTH_SHORT).show();
                }
                LoadData();
            }
        });
    }

    /**
     * Refreshes the favorite icon before the text. It sets the image VISIBLE again because an
     * earlier item may have hidden it. It relies on menu already being set by onCreateOptionsMenu.
     */
    private void LoadData() {
        FirstFav();
        tvChapterDec.setText(listdata.get(pos).getDescription());
        title = listdata.get(pos).getName();
        TextViewNewFont.setText(title);
        if (listdata.get(pos).getImage().equals("C1") || listdata.get(pos).getImage().equals("")) {
            pose.setVisibility(View.GONE);
        } else {
            int resID = getResources().getIdentifier(listdata.get(pos).getImage(), "drawable", getPackageName());
            pose.setImageResource(resID);
            pose.setVisibility(View.VISIBLE);
        }
    }

    private void requestNewInterstitial() {
        AdRequest adRequest = new AdRequest.Builder().build();
        mInterstitialAd.loadAd(adRequest);
    }


    @Override
    protected void onStart() {
        super.onStart();
        Bundle b = new Bundle();
        b.putInt("POSITION", pos);
        b.putInt("bookno", bookno);
    }

    private void share() {
        Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
        shareIntent.setType("text/plain");
        shareIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, getString(R.string.app_name));
        shareIntent.putExtra(android.content.Intent.EXTRA_TEXT, " - https://play.google.com/store/apps/details?id=" + getPackageName() + " \n\n");
        startActivity(Intent.createChooser(shareIntent, "Share Via"));
    }

    /**
     * Keeps the menu so that FirstFav and SetupMode can change item icons; both need this field to
     * be non-null.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.mp3menu, menu);
        this.menu = menu;
        FirstFav();
        SetupMode();
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Menu item at index 1 is the favorite toggle. Its icon is filled when the current item's id
     * is found in the favorites table.
     */
    public void FirstFav() {

        if (db != null) {
            if (!db.isDataAvailable("" + listdata.get(pos).getId())) {
                menu.getItem(1).setIcon(getResources().getDrawable(R.drawable.fav));
            } else {
                menu.getItem(1).setIcon(getResources().getDrawable(R.drawable.fav_hover));
            }
        }
    }


    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {

        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;
            case R.id.menu_fav:
                // Looks up the current id again on each tap, so the icon follows the database
                // state rather than a cached flag.
                if (db.isDataAvailable("" + listdata.get(pos).getId())) {
                    RemoveFav();
                    item.setIcon(getResources().getDrawable(R.drawable.fav));
                } else {
                    AddtoFav();
                    item.setIcon(getResources().getDrawable(R.drawable.fav_hover));
                }
                return true;
            case R.id.menu_mode:
                // Flips between 0 and 1, commits it as a string, then SetupMode reads it back from
                // preferences to apply the colors.
                if (daynightmode == 0) {
                    daynightmode = 1;
                } else {
                    daynightmode = 0;
                }
                editor = sp.edit();
                editor.putString("daynightmode", "" + daynightmode);
                editor.commit();
                SetupMode();
                return true;
            case R.id.zoom_text:
                Zoom();
                return true;
            case R.id.share_text:

                // Shares the toolbar title as the subject and the full displayed description as
                // the body.
                Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
                shareIntent.setType("text/plain");
                shareIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, TextViewNewFont.getText().toString());
                String shareMessage = tvChapterDec.getText().toString();
                shareIntent.putExtra(android.content.Intent.EXTRA_TEXT, shareMessage);
                startActivity(Intent.createChooser(shareIntent, "Share Via"));

                return true;
            case R.id.toggle_btn:

                // Each tap flips the flag and swaps the icon and title between the play and pause
                // states. Resuming is only done when the marquee reports it is paused.
                if (autoscrollflag == 0) {
                    item.setIcon(getResources().getDrawable(R.drawable.push));
                    item.setTitle("Stop Scroll");
                    autoscrollflag = 1;
                    if (tvChapterDec.isPaused()) tvChapterDec.resumeMarquee();
                } else {
                    autoscrollflag = 0;
                    item.setIcon(getResources().getDrawable(R.drawable.play));
                    item.setTitle("Auto Scroll");
                    tvChapterDec.pauseMarquee();
                }
                return true;
            case R.id.bookmark_btn:
                Addtobookmark();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Any stored value other than "0" counts as night mode. The mode item at submenu index 0 of
     * menu item 2 always shows the opposite mode, for example the night icon while in day mode.
     * daynightmode is re-synced to the stored value.
     */
    private void SetupMode() {

        if (sp.getString("daynightmode", "0").equals("0")) {

            parent.setBackgroundColor(Color.parseColor(getString(R.string.daycolor)));
            tvChapterDec.setTextColor(getResources().getColor(R.color.colorPrimary));
            menu.getItem(2).getSubMenu().getItem(0).setIcon(getResources().getDrawable(R.drawable.night));
            menu.getItem(2).getSubMenu().getItem(0).setTitle(getString(R.string.menu_night_mode));
            daynightmode = 0;
        } else {

            parent.setBackgroundColor(Color.parseColor(getString(R.string.nightcolor)));
            tvChapterDec.setTextColor(Color.parseColor(getString(R.string.daycolor)));
            menu.getItem(2).getSubMenu().getItem(0).setIcon(getResources().getDrawable(R.drawable.day));
            menu.getItem(2).getSubMenu().getItem(0).setTitle(getString(R.string.menu_day_mode));
            daynightmode = 1;

        }
    }


    private void Zoom() {
        LayoutInflater mLayoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = mLayoutInflater.inflate(R.layout.screen_popup, parent, false);
        MaterialDialog mMaterialDialog = new MaterialDialog(this)
                .setView(view);
        mMaterialDialog.setCanceledOnTouchOutside(true);
        SeekBar textsize = view.findViewById(R.id.textsize);
        SeekBar textspeed = view.findViewById(R.id.textspeed);
        textsize.setProgress(sp.getInt("textsize", 20));
        // This reads "textspeed" with a default of 0, whereas onCreate uses 50. Either an absent
        // value or a stored 0 puts the slider at 50.
        speed = sp.getInt("textspeed", 0);

        if (speed == 0) {
            textspeed.setProgress(50);
        } else {
            textspeed.setProgress(speed);
        }
        
        // Each slider move applies duration 100 - progress at once and commits it: progress 70
        // gives duration 30.
        textspeed.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                editor = sp.edit();
                tvChapterDec.setDuration(100 - progress);
                speed = progress;
                editor.putInt("textspeed", speed);
                editor.commit();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        // The slider progress is used directly as the text size and saved under "textsize";
        // progress 0 gives size 0.
        textsize.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                tvChapterDec.setTextSize(progress);
                editor = sp.edit();
                editor.putInt("textsize", progress);
                editor.commit();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        btnClosePopup = view.findViewById(R.id.btn_close_popup);
        btnClosePopup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mMaterialDialog.dismiss();
            }

        });
        mMaterialDialog.show();
    }


    /**
     * Copies every field of the current item into the favorites table, so that the favorites list
     * (bookno 0) can show it without the main database.
     */
    public void AddtoFav() {

        String id = String.valueOf(listdata.get(pos).getId());
        String cat_id = String.valueOf(listdata.get(pos).getCategoryId());
        String cat_name = listdata.get(pos).getCategoryName();
        String name = listdata.get(pos).getName();
        String desc = listdata.get(pos).getDescription();
        String img = listdata.get(pos).getImage();
        db.addToFavorites(id, cat_id, cat_name, name, desc, img);
        Toast.makeText(getApplicationContext(), "Added to Favorite", Toast.LENGTH_SHORT).show();

    }
    /**
     * Stores the book number under "bookmarkid" and the list index pos (an int) under
     * "bookmarktitle".
     */
    public void Addtobookmark() {
        editor = sp.edit();
        editor.putInt("bookmarkid", bookno);
        editor.putInt("bookmarktitle", pos);
        editor.commit();
        Toast.makeText(getApplicationContext(), "Added to Bookmark", Toast.LENGTH_SHORT).show();

    }

    /**
     * Deletes by the current item's id as a string, the same key that isDataAvailable checks.
     */
    public void RemoveFav() {
        db.deleteFromFavorites("" + listdata.get(pos).getId());
        Toast.makeText(getApplicationContext(), "Removed from Favorite", Toast.LENGTH_SHORT).show();
    }

    /**
     * Pauses scrolling when the screen leaves the foreground; autoscrollflag and the menu icon are
     * left unchanged.
     */
    @Override
    protected void onPause() {
        tvChapterDec.pauseMarquee();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // The marquee and the timer are stopped and both databases closed before the activity is
        // torn down.
        tvChapterDec.stopMarquee();
        progressRefresher.cancel();
        dbhelper.close();
        db.close();
        super.onDestroy();
    }

    /**
     * Shows the interstitial only if one has finished loading. Back navigation goes ahead in
     * either case.
     */
    @Override
    public void onBackPressed() {
        if (mInterstitialAd.isLoaded()) {
            mInterstitialAd.show();
        }
        super.onBackPressed();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }
}
