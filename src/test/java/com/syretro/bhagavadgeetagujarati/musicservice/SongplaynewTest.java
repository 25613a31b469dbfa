/*
 * Drives the Songplaynew screen under Robolectric the way its host does, with an intent carrying
 * Bookno and pos. It then checks the title, text, picture, menu items, toasts and stored
 * preferences. The helpers open a screen, press toolbar items, read views and advance the paused
 * main looper so the marquee's delayed steps run. The results depend on the shipped book data and
 * the app's shared preferences. Values stored earlier in a test are read by screens opened later
 * in the same test.
 */
package com.syretro.bhagavadgeetagujarati.musicservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.syretro.bhagavadgeetagujarati.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

// Native graphics lays the text out in lines, which the marquee needs to scroll.
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@RunWith(RobolectricTestRunner.class)
public class SongplaynewTest {

    /**
     * The expected toolbar titles of book 1's three entries, in order.
     */
    static final String CHAPTER_1 = "અધ્યાય ૧ - અર્જુનવિષાદ યોગ", CHAPTER_2 = "અધ્યાય ૨ - સાંખ્ય યોગ", CHAPTER_3 = "અધ્યાય ૩ - કર્મ યોગ";

    /** Opens the screen as the host does. */
    static Songplaynew open(int bookno, int pos) {
        // Bookno picks the book, and 0 opens the favorites; pos is the zero-based index of the
        // entry shown first.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Songplaynew.class).putExtra("Bookno", bookno).putExtra("pos", pos);
        // setup() takes the activity through create, start, resume and visible, so the menu is
        // inflated before any test reads it.
        return Robolectric.buildActivity(Songplaynew.class, intent).setup().get();
    }

    static MenuItem item(Songplaynew activity, int id) {
        return ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu().findItem(id);
    }

    /** Presses a menu item as a person does, and returns it. */
    static MenuItem press(Songplaynew activity, int id) {
        // performIdentifierAction returns true only when an item with that id handled the action,
        // so a missing menu item fails here.
        assertTrue(((Toolbar) activity.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(id, 0));
        return item(activity, id);
    }

    static String title(Songplaynew activity) {
        return ((TextView) activity.findViewById(R.id.tootlbar_title)).getText().toString();
    }

    static TextView text(Songplaynew activity) {
        return activity.findViewById(R.id.tvChapDesc);
    }

    static int resId(Drawable drawable) {
        // Robolectric records which resource a drawable was inflated from, so icons can be
        // compared by id instead of by pixels.
        return shadowOf(drawable).getCreatedFromResId();
    }

    static SharedPreferences prefs() {
        Context app = RuntimeEnvironment.getApplication();
        // The same preferences file the screen reads and writes, named by the app's pref string
        // resource.
        return app.getSharedPreferences(app.getString(R.string.pref), Context.MODE_PRIVATE);
    }

    static void idle(int millis) {
        // Moves the main looper's clock forward and runs every task due in that span, including
        // each posted marquee step.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    @Test
    public void opensEachBookAtThePositionGiven() {
        Songplaynew book1 = open(1, 0);
        assertEquals(CHAPTER_1, title(book1));
        assertTrue(text(book1).getText().toString().startsWith("કુરુક્ષેત્રના ધર્મક્ષેત્રમાં"));
        ImageView picture = book1.findViewById(R.id.pose_img);
        assertEquals(View.VISIBLE, picture.getVisibility());
        assertEquals(R.drawable.geeta, resId(picture.getDrawable()));

        Songplaynew book2 = open(2, 0);
        assertEquals("આત્મા અમર છે", title(book2));
        // Entry 0 of book 2 has no picture, so the image is hidden rather than left empty.
        assertEquals(View.GONE, book2.findViewById(R.id.pose_img).getVisibility());
    }

    @Test
    public void bannerIsShownOnlyWithAConnectedNetwork() {
        assertEquals(View.VISIBLE, open(1, 0).findViewById(R.id.adView).getVisibility());

        ConnectivityManager cm = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        // Makes the active network a Wi-Fi one in DISCONNECTED state: the info is not null but
        // isConnected is false, so the next screen must hide the banner.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
        assertEquals(View.GONE, open(1, 0).findViewById(R.id.adView).getVisibility());
    }

    @Test
    public void autoScrollMovesTheTextUntilPressedAgain() {
        Songplaynew activity = open(1, 0);
        MenuItem toggle = press(activity, R.id.toggle_btn);
        assertEquals("Stop Scroll", toggle.getTitle());
        assertEquals(R.drawable.push, resId(toggle.getIcon()));
        // At the default speed, one second of steps must move the text at least one pixel.
        idle(1000);
        int moved = text(activity).getScrollY();
        assertTrue(moved > 0);

        press(activity, R.id.toggle_btn);
        assertEquals("Auto Scroll", toggle.getTitle());
        assertEquals(R.drawable.play, resId(toggle.getIcon()));
        idle(1000);
        // After the second press no further step runs, so scrollY stays exactly where it was.
        assertEquals(moved, text(activity).getScrollY());
    }

    @Test
    public void aFasterStoredSpeedScrollsFurther() {
        Songplaynew normal = open(1, 0);
        press(normal, R.id.toggle_btn);
        idle(1000);
        int normalMoved = text(normal).getScrollY();

        // commit writes at once, so the screen opened next reads speed 80 instead of the default
        // 50.
        prefs().edit().putInt("textspeed", 80).commit();
        Songplaynew fast = open(1, 0);
        press(fast, R.id.toggle_btn);
        idle(1000);
        // Each step moves one pixel, so a faster speed has to mean shorter delays and therefore
        // more steps in the same second.
        assertTrue(text(fast).getScrollY() > normalMoved);
    }

    @Test
    public void textSettingsApplyAndStoreTheSliders() {
        Songplaynew activity = open(1, 0);
        press(activity, R.id.zoom_text);
        Dialog dialog = ShadowDialog.getLatestDialog();
        SeekBar size = dialog.findViewById(R.id.textsize), speed = dialog.findViewById(R.id.textspeed);
        // These are the slider values when nothing is stored yet: size 20 and speed 50.
        assertEquals(20, size.getProgress());
        assertEquals(50, speed.getProgress());

        size.setProgress(30);
        speed.setProgress(80);
        float density = activity.getResources().getDisplayMetrics().scaledDensity;
        // The size is set in scaled pixels, so 30 becomes 30 times scaledDensity in pixels; at a
        // scaledDensity of 2 that is 60.
        assertEquals(30 * density, text(activity).getTextSize(), 0.01);
        assertEquals(30, prefs().getInt("textsize", 0));
        assertEquals(80, prefs().getInt("textspeed", 0));
        // A screen opened afterwards picks up the stored size of 30.
        assertEquals(30 * density, text(open(1, 0)).getTextSize(), 0.01);

        dialog.findViewById(R.id.btn_close_popup).performClick();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void theMarqueeStartsOverAtTheEndOfTheText() {
        Songplaynew activity = open(1, 0);
        TextView text = text(activity);
        // This is the bound the marquee computes: layout height minus the visible content height,
        // which is the last scroll position before it wraps.
        int end = text.getLayout().getHeight() - (text.getHeight() - text.getTotalPaddingTop() - text.getTotalPaddingBottom());
        press(activity, R.id.toggle_btn);
        int highest = 0;
        // The loop steps 10 ms at a time and keeps the highest scrollY until the value drops,
        // which marks the wrap. The 10000 limit stops the loop if no wrap comes.
        for (int i = 0; i < 10000 && text.getScrollY() >= highest; i++) {
            highest = text.getScrollY();
            idle(10);
        }
        // The last position before the drop must be exactly end, and the drop must land at the
        // top.
        assertEquals(end, highest);
        assertEquals(0, text.getScrollY());
    }

    @Test
    public void arrowsMoveThroughTheBookAndStopAtItsEnds() {
        Songplaynew activity = open(1, 0);
        View picture = activity.findViewById(R.id.pose_img), next = activity.findViewById(R.id.img_next);
        // Going back from the first entry leaves the screen on that entry and shows a toast.
        activity.findViewById(R.id.img_prev).performClick();
        assertEquals("First chapter", ShadowToast.getTextOfLatestToast());
        assertEquals(CHAPTER_1, title(activity));

        next.performClick();
        assertEquals(CHAPTER_2, title(activity));
        assertTrue(text(activity).getText().toString().startsWith("શ્રીકૃષ્ણ અર્જુનને"));
        // Entry two has no picture and entry three has one, so the picture is set anew for each
        // entry.
        assertEquals(View.GONE, picture.getVisibility());
        next.performClick();
        assertEquals(CHAPTER_3, title(activity));
        assertEquals(View.VISIBLE, picture.getVisibility());
        next.performClick();
        // Book 1 has three entries here, so moving past the third stays on it and shows a toast.
        assertEquals("Last chapter", ShadowToast.getTextOfLatestToast());
        assertEquals(CHAPTER_3, title(activity));
    }

    @Test
    public void favoriteIsAddedListedAndRemoved() {
        Songplaynew activity = open(1, 0);
        MenuItem fav = press(activity, R.id.menu_fav);
        assertEquals("Added to Favorite", ShadowToast.getTextOfLatestToast());
        // fav_hover marks an entry that is a favorite and fav one that is not; moving to the next
        // entry changes the icon back.
        assertEquals(R.drawable.fav_hover, resId(fav.getIcon()));
        activity.findViewById(R.id.img_next).performClick();
        assertEquals(R.drawable.fav, resId(fav.getIcon()));

        // Book 0 lists the favorites, and its first entry is the one just added.
        Songplaynew favorites = open(0, 0);
        assertEquals(CHAPTER_1, title(favorites));
        assertEquals(R.drawable.fav_hover, resId(item(favorites, R.id.menu_fav).getIcon()));
        fav = press(favorites, R.id.menu_fav);
        assertEquals(R.drawable.fav, resId(fav.getIcon()));
        assertEquals("Removed from Favorite", ShadowToast.getTextOfLatestToast());
        // A book screen opened after the removal no longer shows that entry as a favorite.
        assertEquals(R.drawable.fav, resId(item(open(1, 0), R.id.menu_fav).getIcon()));
    }

    @Test
    public void dayAndNightModeSwitchAndIsKept() {
        Songplaynew activity = open(1, 0);
        MenuItem mode = press(activity, R.id.menu_mode);
        View parent = activity.findViewById(R.id.parent);
        // Night mode uses a black background and white text, the item then offers Day Mode, and
        // "1" is stored.
        assertEquals(Color.BLACK, ((ColorDrawable) parent.getBackground()).getColor());
        assertEquals(Color.WHITE, text(activity).getCurrentTextColor());
        assertEquals("Day Mode", mode.getTitle());
        assertEquals(R.drawable.day, resId(mode.getIcon()));
        assertEquals("1", prefs().getString("daynightmode", null));

        Songplaynew reopened = open(1, 0);
        // The stored mode is applied again when a new screen opens.
        assertEquals(Color.BLACK, ((ColorDrawable) reopened.findViewById(R.id.parent).getBackground()).getColor());
        mode = press(reopened, R.id.menu_mode);
        assertEquals(Color.WHITE, ((ColorDrawable) reopened.findViewById(R.id.parent).getBackground()).getColor());
        // Day mode uses the primary color for the text and stores "0".
        assertEquals(reopened.getResources().getColor(R.color.colorPrimary), text(reopened).getCurrentTextColor());
        assertEquals("Night Mode", mode.getTitle());
        assertEquals("0", prefs().getString("daynightmode", null));
    }

    @Test
    public void shareOffersTheShownTitleAndText() {
        // Entry 1 of book 2: the subject must be that entry's title and the text the chapter text
        // as shown.
        Songplaynew activity = open(2, 1);
        press(activity, R.id.share_text);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser carries the send intent in EXTRA_INTENT.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("text/plain", send.getType());
        assertEquals("કર્મ કરો, ફળની ચિંતા ન કરો", send.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals(text(activity).getText().toString(), send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void bookmarkStoresBookAndPosition() {
        press(open(2, 1), R.id.bookmark_btn);
        assertEquals("Added to Bookmark", ShadowToast.getTextOfLatestToast());
        // bookmarkid holds the book number 2 and bookmarktitle the position 1.
        assertEquals(2, prefs().getInt("bookmarkid", 0));
        assertEquals(1, prefs().getInt("bookmarktitle", 0));
    }

    @Test
    public void homeAndBackCloseTheScreen() {
        Songplaynew activity = open(1, 0);
        // Presses the toolbar's up arrow, which must finish the screen.
        shadowOf(activity).clickMenuItem(android.R.id.home);
        assertTrue(activity.isFinishing());

        activity = open(1, 0);
        // A back press is sent as a down and an up event, the way a key press arrives.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertTrue(activity.isFinishing());
    }
}
